/*
 * Wraps the trade order list layout in a ViewBinding: inflate creates the view tree and hands it
 * to bind, which finds the top image, list, swipe-refresh and toolbar by id and builds the
 * binding. The root is passed to the constructor twice, so getRoot, main and contentView all
 * return the same ConstraintLayout. swipeLayout, swipeRefreshLayout and ivTop are further names
 * for single fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the list screens that share one shape: a top image, a list with its swipe-refresh and
 * a toolbar. [variant] records the screen: 0 creator notifications, 1 likes received, 2 system
 * notifications, 3 trade orders (the one inflated here, layout activity_trade_order_list).
 */
class LikeListBinding(
    private val rootView: ConstraintLayout,
    val rootLayout: ConstraintLayout,
    val imageView: ImageView,
    val recyclerView: RecyclerView,
    val refreshLayout: SwipeRefreshLayout,
    val toolbar: Toolbar,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /**
     * These getters add no state; each returns a constructor field, so every name a screen uses
     * reaches the same view object.
     */
    val main: ConstraintLayout get() = rootLayout
    val swipeLayout: SwipeRefreshLayout get() = refreshLayout
    val swipeRefreshLayout: SwipeRefreshLayout get() = refreshLayout
    val ivTop: ImageView get() = imageView
    val contentView: ConstraintLayout get() = rootLayout

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LikeListBinding {
            // parent is passed with attachToParent false, so the inflater only builds the root's
            // layout params from it; attaching happens on the next line, with those params.
            val view = inflater.inflate(R.layout.activity_trade_order_list, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): LikeListBinding {
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val root = view as ConstraintLayout
            val imageView = view.findViewById<ImageView>(R.id.iv_top_image) ?: missing(R.id.iv_top_image)
            val recyclerView = view.findViewById<RecyclerView>(R.id.rv_list_main) ?: missing(R.id.rv_list_main)
            val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh) ?: missing(R.id.srl_refresh)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar_bar) ?: missing(R.id.toolbar_bar)
            // variant is always 3 on this path, whatever screen calls bind.
            return LikeListBinding(root, root, imageView, recyclerView, refreshLayout, toolbar, 3)
        }
    }
}
