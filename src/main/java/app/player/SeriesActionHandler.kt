/*
 * A single two-argument callback object covers several screens: the kind value picks one branch,
 * and that branch casts the owner and both arguments to the types it expects. Branch 0 (only once
 * its screen has started), branch 1 and the fallback branch refresh the like state of one video
 * list row. Other branches switch the revenue type, apply a chosen episode, rebuild a cache bean,
 * replace an edited comment row and reload, or route an episode click to payment or playback.
 * Every branch returns Unit except kind 2, which returns the new bean. An owner or argument of the
 * wrong type for the chosen kind throws ClassCastException.
 */
package app.player

import app.home.HomeRecommendFragment
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBeanX
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import kotlin.jvm.internal.Lambda

/** Two-argument callbacks sharing one class; [kind] selects the callback, [owner] is what it acts on. */
class SeriesActionHandler(
    val owner: Any,
    val kind: Int,
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    /**
     * The argument order depends on the kind: kinds 0, 1, 3, 7 and the fallback take an Int first,
     * while kinds 2, 4, 5 and 6 take the data item first.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            3 -> {
                val position = p1 as Int
                val value = p2 as String
                val a = owner as CreatorCenterActivity
                // Picking the type that is already active changes nothing. For example, choosing
                // index 1 twice updates the label and loads revenue only once.
                if (a.changeTypeIndex != position) {
                    a.changeTypeIndex = position
                    a.revenueBinding.countText.text = value
                    a.loadRevenue(true)
                }
                return Unit
            }
            0 -> {
                val index = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val a = owner as EpisodePlayerActivity
                // The list view is reached through the binding, so stop early while the screen has
                // not started.
                if (!a.started) return Unit
                // A null holder means there is no row to update at that index, so the like refresh
                // is skipped quietly.
                val holder = (a.episodePlayerActivityLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getViewHolder(index)
                if (holder != null) {
                    holder.updateLike(ep)
                }
                return Unit
            }
            1 -> {
                val index = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val a = owner as HomeRecommendFeedPlayerActivity
                // This is the same row refresh as kind 0, but it runs without any started check.
                val holder = (a.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getViewHolder(index)
                if (holder != null) {
                    holder.updateLike(ep)
                }
                return Unit
            }
            // ---- DramaDetailsActivity ----
            4 -> {
                val ep = p1 as SeriesEpisodeList
                val index = p2 as Int
                val a = owner as DramaDetailsActivity
                DramaDetailsActivity.applyEpisode(a, ep, index)
                // Every episode row is redrawn after applyEpisode runs, so the list shows the new
                // selection.
                a.episodeAdapter.notifyDataSetChanged()
                return Unit
            }
            2 -> {
                val it = p1 as HomeEpisodeCacheBean
                val extra = p2 as List<SeriesListBeanX>
                val keyword = owner as String
                // The result keeps the first two components of the original bean and puts the
                // extra series list and the owner string into the last two.
                return it.copy(it.component1(), it.component2(), extra, keyword)
            }
            5 -> {
                val item = p1 as CommentListBean
                val reply = p2 as Boolean
                val a = owner as SeriesCommentManageActivity
                // The changed comment replaces its row, then the comments load again from page 1.
                val index = a.adapter.data.indexOfFirst { (it as? CommentListBean)?.commentId == item.commentId }
                // When no row has the same commentId, indexOfFirst gives -1 and the row write is
                // skipped, but the reload below still runs.
                if (index >= 0) a.adapter.setData(index, item)
                a.loadEpisodes(true)
                return Unit
            }
            6 -> {
                val item = p1 as CommentListBean
                val reply = p2 as Boolean
                val a = owner as SeriesDataDetailActivity
                // This mirrors kind 5 on the data detail screen's comment adapter.
                val index = a.commentAdapter.data.indexOfFirst { (it as? CommentListBean)?.commentId == item.commentId }
                if (index >= 0) a.commentAdapter.setData(index, item)
                a.loadEpisodes(true)
                return Unit
            }
            7 -> {
                val position = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val a = owner as SeriesNewDetailsActivity
                // When checkLoggedIn is false (the login tips show) the click is ignored entirely.
                if (a.checkLoggedIn()) {
                    // An episode that is not allowed to play opens the gold pay dialog with the
                    // same position. A playable one opens the player with the flag false.
                    if (!ep.isAllowPlay) {
                        SeriesNewDetailsActivity.showGoldPayDialog(a, position, ep)
                    } else {
                        a.openPlayer(position, ep, false)
                    }
                }
                return Unit
            }
            else -> {
                // Any kind outside 0 to 7, negative values included, ends up here and is treated
                // as the home recommend fragment.
                val index = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val fragment = owner as HomeRecommendFragment
                val holder = (fragment.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getViewHolder(index)
                if (holder != null) {
                    holder.updateLike(ep)
                }
                return Unit
            }
        }
    }
}
