package app.player

import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

/** 信息流播放页的回调实现，转发到 Activity。 */
class FeedPlaybackDelegate(
    val activity: HomeRecommendFeedPlayerActivity,
) : ClosePanelCallback, LayoutCallback, EmptyViewCallback, NavigationCallback, OpenSettingsCallback {
    override val isReadyForPlayback: Boolean
        get() = activity.isActiveForPlayback() && activity.isFeedVisible

    override fun selectPosition(position: Int) {
        val binding = activity.homeRecommendFragmentLayoutBinding
        val list = binding.c as AUIVideoFunctionListView
        val selectedIndex = list.selectedPosition
        // A negative position keeps the list's current selection.
        val nextIndex = if (position < 0) selectedIndex else position
        // Clamped to the episode range, and an empty list gives 0. Example: 5 episodes, position 9
        // gives 4.
        val safeIndex = nextIndex.coerceIn(0, (activity.episodes.size - 1).coerceAtLeast(0))
        activity.currentIndex = safeIndex
        val manager = activity.landscapeListModeController
        manager.onPositionSelected(safeIndex)
    }

    override fun hasPendingPlayback(): Boolean {
        val commentView = activity.commentController
        // Short-circuits, so the episode selector is tried only when the comment panel was not
        // showing. Returns true if either was hidden.
        return (commentView?.hideIfShowing() == true) || (activity.episodeSelector?.hideIfShowing(null) == true)
    }
}
