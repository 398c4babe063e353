/*
 * Forwards feed page selections to EpisodePlayerActivity. A null or negative position becomes the
 * list's current selection, and the result is clamped to the episode range before it is stored and
 * scrolled to.
 */
package app.player

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import player.FeedPageSelectedListener

/** 信息流播放页的回调实现，转发到 Activity。 */
class FeedPlaybackDelegate(
    val activity: EpisodePlayerActivity,
) : FeedPageSelectedListener {

    override fun onFeedPageSelected(position: Int?) = selectPosition(position ?: -1)

    fun selectPosition(position: Int) {
        val binding = activity.episodePlayerActivityLayoutBinding
        val list = binding.auiVideoListView
        val selectedIndex = list.selectedPosition
        val nextIndex = if (position < 0) selectedIndex else position
        // With 5 episodes, 7 becomes 4. With no episodes the upper bound is 0, so the index is 0.
        val safeIndex = nextIndex.coerceIn(0, (activity.episodes.size - 1).coerceAtLeast(0))
        activity.currentIndex = safeIndex
        activity.scrollToEpisode(safeIndex)
    }
}
