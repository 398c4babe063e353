/*
 * Binds header_home. inflate creates it under the optional parent, and bind finds the banner by
 * id, throwing a NullPointerException naming the id when absent.
 */
package com.talvatro.tianju.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * The header of the exclusive home tab (layout header_home): the banner only.
 */
class HeaderHomeBinding(
    private val rootView: FrameLayout,
    val banner: Banner<Any, BannerAdapter<Any, *>>,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): HeaderHomeBinding {
            // Inflated unattached; the next line adds it to parent only when attachToParent is
            // true and parent exists.
            val view = inflater.inflate(R.layout.header_home, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): HeaderHomeBinding {
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The generic arguments are erased at runtime, so findViewById cannot check them.
            // Matching the adapter's real item type is left to the caller.
            val banner = view.findViewById<Banner<Any, BannerAdapter<Any, *>>>(R.id.banner) ?: missing(R.id.banner)
            // The root must be a FrameLayout or the cast throws.
            return HeaderHomeBinding(view as FrameLayout, banner)
        }
    }
}
