/*
 * Runs deferred work that starts video or music playback only if the request that scheduled it is
 * still current. For the feed activity and the home fragment, position carries a request token
 * compared with the host's counter, and payload is the list view that plays the host's current
 * index. For the music service, position indexes the episode list and sessionId is compared with
 * the service's load token. A task whose token is stale does nothing.
 */
package app.player

import android.content.ComponentCallbacks
import app.cover.AppUtils
import app.home.HomeRecommendFragment
import app.music.Episode
import app.music.MusicTrack
import app.tracking.DataCache
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

/** 带长整型参数的延迟任务，执行前先校验请求是否仍然有效。 */
class DeferredFeedTask private constructor(
    val kind: Int,
    val position: Int,
    val target: ComponentCallbacks,
    val payload: Any?,
    val sessionId: Long,
) : Runnable {

    /**
     * kind 0 selects the activity branch, and any kind other than 0 or 1 selects the fragment
     * branch. target is cast to ComponentCallbacks here, before the branch cast.
     */
    constructor(position: Int, target: Any, listView: AUIVideoFunctionListView, sessionId: Long, kind: Int) :
        this(kind, position, target as ComponentCallbacks, listView, sessionId)

    constructor(service: MusicPlayerService, sessionId: Long, list: List<*>, position: Int) :
        this(1, position, service, list, sessionId)

    override fun run() {
        when (kind) {
            0 -> {
                // target=activity, position=token, payload=listView
                val self = target as HomeRecommendFeedPlayerActivity
                val composeView = payload as AUIVideoFunctionListView
                // The token must still equal requestCounter, so a newer request turns this run
                // into a no-op, and the activity must still be active for playback.
                if (position == self.requestCounter && self.isActiveForPlayback()) {
                    composeView.playVideo(self.currentIndex, sessionId)
                    composeView.updatePlayPauseToggleState(self.currentIndex)
                    composeView.handlePageScrolled(self.currentIndex)
                }
            }
            1 -> {
                // target=musicService, position=index, payload=list
                val self = target as MusicPlayerService
                @Suppress("UNCHECKED_CAST")
                val musicList = payload as List<Episode>
                // The release flag and load token are checked both before and after the database
                // query. If the service is released or a new load starts in between, playback does
                // not start.
                if (!self.isReleased && sessionId == self.loadToken) {
                    val database = ProjectApplication.database
                    val songList = database.musicTrackDao().queryByUser(AppUtils.getStringPref("useId"))
                    // position must be a valid index into the list, or this throws
                    // IndexOutOfBoundsException.
                    val song = musicList[position]
                    var target: MusicTrack? = null
                    // The loop does not break, so when several tracks share the episode key the
                    // last one wins. With no match, the saved position is 0.
                    for (track in songList) {
                        if (track.episodeKey == song.episodeKey) {
                            target = track
                        }
                    }
                    val pos = target?.lastPosition ?: 0L
                    AppUtils.savePosition(pos)
                    if (!self.isReleased && sessionId == self.loadToken) {
                        self.startPlayback()
                    }
                }
            }
            else -> {
                // target=fragment, position=token, payload=listView
                val self = target as HomeRecommendFragment
                val composeView = payload as AUIVideoFunctionListView
                // This is the same gate as the activity branch, using the fragment's requestSerial
                // and isIndexActivityReady.
                if (position == self.requestSerial && self.isIndexActivityReady()) {
                    composeView.playVideo(self.currentIndex, sessionId)
                    composeView.updatePlayPauseToggleState(self.currentIndex)
                    composeView.handlePageScrolled(self.currentIndex)
                }
            }
        }
    }
}
