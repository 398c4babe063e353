/*
 * Binds an already inflated empty-state view. There is no inflate, so the caller supplies the
 * view, and emptyRoot returns the same FrameLayout as getRoot.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** The empty state of the coin card records (layout view_coin_card_empty): the go-to-mall button. */
class ViewCoinCardEmptyBinding(
    private val rootView: FrameLayout,
    val viewGoMall: View,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    val emptyRoot: FrameLayout get() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): ViewCoinCardEmptyBinding {
            // The go-mall view is stored as a plain View, so a view of any type under this id is
            // accepted.
            val goMall = view.findViewById<View>(R.id.view_go_mall)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.view_go_mall))
            return ViewCoinCardEmptyBinding(view as FrameLayout, goMall)
        }
    }
}
