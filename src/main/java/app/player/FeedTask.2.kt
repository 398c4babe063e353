/*
 * Runs deferred work for several screens, with kind choosing how target, position and payload are
 * cast. Kinds 0 and 4 restart feed playback only while position still equals the owner's request
 * token and the owner is active, then hand the episodes to the preload holder. Kind 1 sets the
 * progress bar's bottom margin from the position of the info panel's more button. Kind 2 works on
 * the music service's current media, and kind 3 returns a value to a popup's listener.
 */
package app.player

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.Listener
import app.home.HomeRecommendFragment
import app.music.MusicTrack
import app.popup.PopupManager
import app.preload.DefaultPreloadPolicy
import app.text.StringFormatter
import app.ui.episode.EpisodeViewHolder
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import java.io.Serializable
import kotlin.math.max

/** 按 kind 分派的延迟任务：刷新信息流播放、调整布局或回传结果。 */
class FeedTask private constructor(
    val kind: Int,
    val position: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * Kind is passed through unchanged, so the caller must pair it with a matching target; the
     * listView becomes the payload.
     */
    constructor(position: Int, target: Any?, listView: AUIVideoFunctionListView, kind: Int) :
        this(kind, position, target, listView)

    /**
     * Always builds kind 3.
     */
    constructor(popup: PopupManager, position: Int, payload: Serializable) :
        this(3, position, popup, payload)

    override fun run() {
        when (kind) {
            0 -> {
                // target=activity, position=token, payload=listView
                val self = target as HomeRecommendFeedPlayerActivity
                val listView = payload as AUIVideoFunctionListView
                // The task does nothing if requestCounter has changed since the token was taken,
                // or if the activity is not active for playback.
                if (position == self.requestCounter && self.isActiveForPlayback()) {
                    // Playback restarts at currentIndex from savedPositionMs. The toggle and
                    // scroll state are then updated for that same index.
                    listView.playVideo(self.currentIndex, self.savedPositionMs)
                    listView.updatePlayPauseToggleState(self.currentIndex)
                    listView.handlePageScrolled(self.currentIndex)
                    val ep = self.episodes
                    val preloadHolder = listView.videoPreloadHolder
                    // 未设置预加载策略时使用默认策略
                    if (preloadHolder.preloadPolicy == null) {
                        preloadHolder.preloadPolicy = DefaultPreloadPolicy
                    }
                    // The policy is filled in just before this line, so items are always submitted
                    // with a policy set.
                    preloadHolder.submitItems(ep)
                }
            }
            1 -> {
                // target=viewHolder, position=bottomOffset, payload=view
                val self = target as EpisodeViewHolder
                val v = payload as ConstraintLayout
                // Every size used by the margin must be positive and both views visible, or
                // nothing changes.
                if (v.height > 0 && self.infoPanel.visibility == View.VISIBLE && self.moreButton.visibility == View.VISIBLE && self.moreButton.height > 0) {
                    val moreTop = self.infoPanel.top + self.moreButton.top
                    val containerBottom = v.height
                    // Example: container height 800, panel top 600, button top 40 and offset 16
                    // give 800 - 640 + 16 = 176. A negative result is clamped to 0.
                    val bottomMargin = max(0, containerBottom - moreTop + position)
                    val lp = self.progressBar.layoutParams as x.c_2
                    // Layout params are written back only when a value differs, because assigning
                    // them requests a new layout.
                    if (lp.k != -1 ||
                        lp.l != 0 ||
                        lp.bottomMargin != bottomMargin
                    ) {
                        lp.k = -1
                        lp.l = 0
                        lp.bottomMargin = bottomMargin
                        self.progressBar.layoutParams = lp
                    }
                }
            }
            2 -> {
                // target=musicService, position=index, payload=track list
                val self = target as MusicPlayerService
                // Nothing runs when no media is current.
                self.currentMedia?.let { media ->
                    @Suppress("UNCHECKED_CAST")
                    val list = payload as List<MusicTrack>
                    // The track is matched to the current media by mediaId.
                    val track = list.firstOrNull { item -> item.mediaId == media.mediaId }
                    StringFormatter.format(MusicPlayerService.itemTable.get(position))
                    if (track != null) {
                        throw NullPointerException()
                    }
                    self.resetPlayer()
                    self.clearQueue()
                    throw NullPointerException()
                }
            }
            3 -> {
                // target=popup, position=index, payload=value
                val self = target as PopupManager
                // The popup's dataSource must be a Listener, or the cast throws.
                val item = self.dataSource as Listener
                val pos = position
                item.onResult(pos, payload as Serializable)
            }
            4 -> {
                // target=fragment, position=token, payload=listView
                val self = target as HomeRecommendFragment
                val listView = payload as AUIVideoFunctionListView
                // Uses the same token check as kind 0, with the fragment's requestSerial,
                // isIndexActivityReady and resumeProgressMs.
                if (position == self.requestSerial && self.isIndexActivityReady()) {
                    listView.playVideo(self.currentIndex, self.resumeProgressMs)
                    listView.updatePlayPauseToggleState(self.currentIndex)
                    listView.handlePageScrolled(self.currentIndex)
                    val ep = self.episodes
                    val preloadHolder = listView.videoPreloadHolder
                    if (preloadHolder.preloadPolicy == null) {
                        preloadHolder.preloadPolicy = DefaultPreloadPolicy
                    }
                    preloadHolder.submitItems(ep)
                }
            }
        }
    }
}
