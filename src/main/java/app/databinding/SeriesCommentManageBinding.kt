/*
 * Holds the twenty views of the comment management layout under one ViewBinding. inflate builds
 * the tree from series_comment_manage and passes it to bind. bind finds each view by id under the
 * root, stops with a NullPointerException naming the first id it cannot find, and only then casts
 * the root to ConstraintLayout. rootLayout, swipeRefresh and refreshLayout are extra getters over
 * the root and the one swipe-refresh field, so callers using any of these names share the same
 * view.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of a series' comment management screen (layout series_comment_manage): toolbar and
 * action button, the total, reply and other tabs with their indicators, the time and hot sort
 * texts, and the comment list in its swipe-refresh.
 */
class SeriesCommentManageBinding(
    private val rootView: ConstraintLayout,
    val toolbar: Toolbar,
    val actionButton: TextView,
    val totalTab: TextView,
    val totalIndicator: View,
    val replyTab: TextView,
    val replyIndicator: View,
    val otherTab: TextView,
    val otherIndicator: View,
    val sortTimeText: TextView,
    val sortHotText: TextView,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val coordinator: CoordinatorLayout,
    val appBar: AppBarLayout,
    val ivCover: ImageView,
    val titleText: TextView,
    val playCountText: TextView,
    val likeCountText: TextView,
    val commentCountText: TextView,
    val dateText: TextView,
) : ViewBinding {

    /**
     * The narrowed return type lets callers use the root as a ConstraintLayout without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    val rootLayout: ConstraintLayout get() = rootView

    val swipeRefresh: SwipeRefreshLayout get() = swipeRefreshLayout

    val refreshLayout: SwipeRefreshLayout get() = swipeRefreshLayout

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SeriesCommentManageBinding {
            // parent is used here only to build the root's layout params; attaching is done
            // separately, so it happens only when attachToParent is true.
            val view = inflater.inflate(R.layout.series_comment_manage, parent, false)
            // If parent is null the view stays detached and the binding is still returned.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): SeriesCommentManageBinding {
            // missing returns Nothing, so each elvis branch below ends bind; getResourceName turns
            // the numeric id into its resource name for the message.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Lookups run in this order, so when several views are absent the message names only
            // the first one here.
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: missing(R.id.toolbar)
            val actionButton = view.findViewById<TextView>(R.id.action_button) ?: missing(R.id.action_button)
            val totalTab = view.findViewById<TextView>(R.id.total_tab) ?: missing(R.id.total_tab)
            val totalIndicator = view.findViewById<View>(R.id.total_indicator) ?: missing(R.id.total_indicator)
            val replyTab = view.findViewById<TextView>(R.id.reply_tab) ?: missing(R.id.reply_tab)
            val replyIndicator = view.findViewById<View>(R.id.reply_indicator) ?: missing(R.id.reply_indicator)
            val otherTab = view.findViewById<TextView>(R.id.other_tab) ?: missing(R.id.other_tab)
            val otherIndicator = view.findViewById<View>(R.id.other_indicator) ?: missing(R.id.other_indicator)
            val sortTimeText = view.findViewById<TextView>(R.id.sort_time_text) ?: missing(R.id.sort_time_text)
            val sortHotText = view.findViewById<TextView>(R.id.sort_hot_text) ?: missing(R.id.sort_hot_text)
            val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) ?: missing(R.id.swipe_refresh_layout)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: missing(R.id.recycler_view)
            // findViewById searches the root and every descendant, so these header views are found
            // at any depth below it.
            val coordinator = view.findViewById<CoordinatorLayout>(R.id.coordinator) ?: missing(R.id.coordinator)
            val appBar = view.findViewById<AppBarLayout>(R.id.app_bar) ?: missing(R.id.app_bar)
            val ivCover = view.findViewById<ImageView>(R.id.iv_cover) ?: missing(R.id.iv_cover)
            val titleText = view.findViewById<TextView>(R.id.title_text) ?: missing(R.id.title_text)
            val playCountText = view.findViewById<TextView>(R.id.play_count_text) ?: missing(R.id.play_count_text)
            val likeCountText = view.findViewById<TextView>(R.id.like_count_text) ?: missing(R.id.like_count_text)
            val commentCountText = view.findViewById<TextView>(R.id.comment_count_text) ?: missing(R.id.comment_count_text)
            val dateText = view.findViewById<TextView>(R.id.date_text) ?: missing(R.id.date_text)
            // The root is cast only after every lookup has succeeded, so a missing child is
            // reported before a root of the wrong type, which throws ClassCastException.
            return SeriesCommentManageBinding(view as ConstraintLayout, toolbar, actionButton, totalTab, totalIndicator, replyTab, replyIndicator, otherTab, otherIndicator, sortTimeText, sortHotText, swipeRefreshLayout, recyclerView,
                coordinator, appBar, ivCover, titleText, playCountText, likeCountText, commentCountText, dateText)
        }
    }
}
