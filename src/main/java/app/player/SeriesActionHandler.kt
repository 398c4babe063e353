package app.player

import app.home.HomeRecommendFragment
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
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
     * Each kind casts p1, p2 and owner to its own types, so a kind paired with the wrong owner or
     * arguments throws ClassCastException. Every kind returns Unit except kind 2, which returns a
     * new bean.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            3 -> {
                val position = p1 as Int
                val value = p2 as String
                val a = owner as CreatorCenterActivity
                // Only a changed position updates the label and refreshes, so reselecting the
                // current item costs nothing.
                if (a.selectedIndex != position) {
                    a.selectedIndex = position
                    a.revenueBinding.selectedText.text = value
                    a.refresh(true)
                }
                return Unit
            }
            0 -> {
                val index = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val a = owner as EpisodePlayerActivity
                // The list view is reached through binding!!, so stop early while the binding is
                // null or not bound.
                if (a.binding == null || !a.isBound) return Unit
                val holder = (a.binding!!.videoList as AUIVideoFunctionListView).holderAt(index)
                // holderAt can return null for an index with no holder, and then the like update
                // is dropped.
                if (holder != null) {
                    holder.updateLike(ep)
                }
                return Unit
            }
            1 -> {
                val index = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val a = owner as HomeRecommendFeedPlayerActivity
                val holder = (a.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).holderAt(index)
                if (holder != null) {
                    holder.updateLike(ep)
                }
                return Unit
            }
            // ---- DramaDetailsActivity ----
            4 -> {
                // Argument order is reversed here: episode first, index second.
                val ep = p1 as SeriesEpisodeList
                val index = p2 as Int
                val a = owner as DramaDetailsActivity
                DramaDetailsActivity.applyEpisode(a, ep, index)
                // After applyEpisode the whole episode list is rebound, not a single item.
                a.episodeAdapter.notifyDataSetChanged()
                return Unit
            }
            2 -> {
                val it = p1 as HomeEpisodeCacheBean
                val extra = p2 as List<SeriesEpisodeList>
                // Here owner is the keyword string, not a screen.
                val keyword = owner as String
                // Keeps the first two components and replaces the third with extra and the fourth
                // with keyword.
                return it.copy(it.component1(), it.component2(), extra, keyword)
            }
            5 -> {
                val item = p1 as CommentListBean
                val reply = p2 as Boolean
                val a = owner as SeriesCommentManageActivity
                a.commentAdapter.updateItem(item, reply)
                a.refreshList(true)
                return Unit
            }
            6 -> {
                val item = p1 as CommentListBean
                val reply = p2 as Boolean
                val a = owner as SeriesDataDetailActivity
                a.commentAdapter.updateItem(item, reply)
                a.refreshList(true)
                return Unit
            }
            7 -> {
                val position = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val a = owner as SeriesNewDetailsActivity
                // When canHandleEpisodeClick is false the click is ignored entirely.
                if (a.canHandleEpisodeClick()) {
                    if (!ep.isAllowPlay()) {
                        SeriesNewDetailsActivity.onLockedEpisodeClick(a, position, ep)
                    } else {
                        a.playEpisode(position, ep, false)
                    }
                }
                return Unit
            }
            else -> {
                // Any kind not matched above, including unknown values, lands here and needs a
                // HomeRecommendFragment owner.
                val index = p1 as Int
                val ep = p2 as SeriesEpisodeList
                val fragment = owner as HomeRecommendFragment
                val holder = (fragment.homeRecommendFragmentLayoutBinding.videoList as AUIVideoFunctionListView).holderAt(index)
                if (holder != null) {
                    holder.updateLike(ep)
                }
                return Unit
            }
        }
    }
}
