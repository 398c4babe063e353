/*
 * Holds the seventeen views of the series data layout and its CoordinatorLayout root in one
 * ViewBinding. Besides the views the class comment names, it binds the tab container and the
 * episode and comment manage texts. inflate inflates activity_series_data_detail and forwards to
 * bind. bind looks every view up by id, throws a NullPointerException naming the first missing id,
 * and casts the root last. rootCoordinator returns the same object as getRoot.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of a series' data page (layout activity_series_data_detail): toolbar, swipe-refresh, the
 * statistics list with its refresh text, the comment list with its refresh row, the comment filter
 * tabs (all, creator, other) with their icons, and the sort tabs (new, hot).
 */
class SeriesDataDetailBinding(
    private val rootView: CoordinatorLayout,
    val toolbar: Toolbar,
    val swipeRefresh: SwipeRefreshLayout,
    val rvStats: RecyclerView,
    val tvDataRefresh: TextView,
    val rvComments: RecyclerView,
    val llCommentRefresh: LinearLayout,
    val tabCommentAll: TextView,
    val ivAllFilterIcon: ImageView,
    val tabCommentCreator: TextView,
    val ivCreatorFilterIcon: ImageView,
    val tabCommentOther: TextView,
    val ivOtherFilterIcon: ImageView,
    val tabCommentNew: TextView,
    val tabCommentHot: TextView,
    val tabContainer: LinearLayout,
    val tvEpisodeManage: TextView,
    val tvCommentManage: TextView,
) : ViewBinding {

    /**
     * Returning CoordinatorLayout rather than View lets callers reach the root's coordinator
     * features without a cast.
     */
    override fun getRoot(): CoordinatorLayout = rootView

    val rootCoordinator: CoordinatorLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SeriesDataDetailBinding {
            // The root's layout params are built from parent even when the view is not attached.
            val view = inflater.inflate(R.layout.activity_series_data_detail, parent, false)
            // addView attaches the view with those params; a null parent leaves the view detached.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): SeriesDataDetailBinding {
            // Declared as Nothing, so every elvis fallback below leaves bind with the exception,
            // and a partly filled binding is never built.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Each id is searched in the root and all its descendants; the first view in this
            // order that is absent is the one named in the error.
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: missing(R.id.toolbar)
            val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: missing(R.id.swipe_refresh)
            val rvStats = view.findViewById<RecyclerView>(R.id.rv_stats) ?: missing(R.id.rv_stats)
            val tvDataRefresh = view.findViewById<TextView>(R.id.tv_data_refresh) ?: missing(R.id.tv_data_refresh)
            val rvComments = view.findViewById<RecyclerView>(R.id.rv_comments) ?: missing(R.id.rv_comments)
            val llCommentRefresh = view.findViewById<LinearLayout>(R.id.ll_comment_refresh) ?: missing(R.id.ll_comment_refresh)
            val tabCommentAll = view.findViewById<TextView>(R.id.tab_comment_all) ?: missing(R.id.tab_comment_all)
            val ivAllFilterIcon = view.findViewById<ImageView>(R.id.iv_all_filter_icon) ?: missing(R.id.iv_all_filter_icon)
            val tabCommentCreator = view.findViewById<TextView>(R.id.tab_comment_creator) ?: missing(R.id.tab_comment_creator)
            val ivCreatorFilterIcon = view.findViewById<ImageView>(R.id.iv_creator_filter_icon) ?: missing(R.id.iv_creator_filter_icon)
            val tabCommentOther = view.findViewById<TextView>(R.id.tab_comment_other) ?: missing(R.id.tab_comment_other)
            val ivOtherFilterIcon = view.findViewById<ImageView>(R.id.iv_other_filter_icon) ?: missing(R.id.iv_other_filter_icon)
            val tabCommentNew = view.findViewById<TextView>(R.id.tab_comment_new) ?: missing(R.id.tab_comment_new)
            val tabCommentHot = view.findViewById<TextView>(R.id.tab_comment_hot) ?: missing(R.id.tab_comment_hot)
            val tabContainer = view.findViewById<LinearLayout>(R.id.tab_container) ?: missing(R.id.tab_container)
            val tvEpisodeManage = view.findViewById<TextView>(R.id.tv_episode_manage) ?: missing(R.id.tv_episode_manage)
            val tvCommentManage = view.findViewById<TextView>(R.id.tv_comment_manage) ?: missing(R.id.tv_comment_manage)
            // The cast comes after all lookups, so a missing child is reported before a root of
            // the wrong type, which throws ClassCastException.
            return SeriesDataDetailBinding(view as CoordinatorLayout, toolbar, swipeRefresh, rvStats, tvDataRefresh, rvComments, llCommentRefresh, tabCommentAll, ivAllFilterIcon, tabCommentCreator, ivCreatorFilterIcon, tabCommentOther, ivOtherFilterIcon, tabCommentNew, tabCommentHot, tabContainer, tvEpisodeManage, tvCommentManage)
        }
    }
}
