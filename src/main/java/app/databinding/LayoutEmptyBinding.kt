package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** An empty list's state (layout layout_empty): its refresh button. */
class LayoutEmptyBinding(
    private val rootView: LinearLayout,
    val btnRefresh: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): LayoutEmptyBinding =
            LayoutEmptyBinding(view as LinearLayout, view.findViewById(R.id.btnRefresh))
    }
}
