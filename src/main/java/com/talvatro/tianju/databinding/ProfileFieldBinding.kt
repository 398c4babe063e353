package com.talvatro.tianju.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** One field row of a profile (layout profile_field): its value and the arrow that opens it. */
class ProfileFieldBinding(
    private val rootView: ConstraintLayout,
    val valueText: TextView,
    val indicator: ImageView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /** The value, as the profile handlers read it. */
    val subtitleView: TextView get() = valueText

    companion object {
        @JvmStatic
        fun bind(view: View): ProfileFieldBinding {
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ProfileFieldBinding(view as ConstraintLayout, find(R.id.value_text), find(R.id.indicator))
        }
    }
}
