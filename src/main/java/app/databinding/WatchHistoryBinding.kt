/*
 * Binds the watch history layout on two levels: the outer binding holds the root and back button,
 * and HistoryContent groups the tab and list views under the FrameLayout found as history_content.
 * bind resolves every id, those of HistoryContent included, through one find that searches from
 * the outer root, so each lookup covers the whole screen tree.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the watch history screen (layout watch_history): the back button and the history
 * content with its three content-type tabs (all, manju, audio drama), the icon under the selected
 * tab, and the list in its swipe-refresh.
 */
class WatchHistoryBinding(
    private val rootView: ConstraintLayout,
    val backButton: ImageView,
    val historyContent: HistoryContent,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /**
     * clRoot is a second name for the root that getRoot returns.
     */
    val clRoot: ConstraintLayout get() = rootView

    /** The history list with its tabs. */
    class HistoryContent(
        private val rootView: FrameLayout,
        val container: LinearLayout,
        val titleText: TextView,
        val actionText: TextView,
        val subtitleText: TextView,
        val icon: ImageView,
        val refreshLayout: SwipeRefreshLayout,
        val recyclerView: RecyclerView,
    ) : ViewBinding {
        /**
         * This root is the history_content view, not the screen root.
         */
        override fun getRoot(): FrameLayout = rootView
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): WatchHistoryBinding {
            val view = inflater.inflate(R.layout.watch_history, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): WatchHistoryBinding {
            // T is taken from the parameter each result is passed to, so a view of another class
            // fails with ClassCastException where it is passed on.
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Here the root cast runs before any lookup. The arguments are then evaluated in
            // order, so the first missing id in this list is the one reported.
            return WatchHistoryBinding(
                view as ConstraintLayout,
                find(R.id.back_button),
                HistoryContent(
                    find(R.id.history_content),
                    find(R.id.tab_container),
                    find(R.id.title_text),
                    find(R.id.action_text),
                    find(R.id.subtitle_text),
                    find(R.id.icon),
                    find(R.id.refresh_layout),
                    find(R.id.recycler_view),
                ),
            )
        }
    }
}
