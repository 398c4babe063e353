/*
 * The app builds the drama details kind (2), run by DramaSaveCoroutine once the played series is
 * saved; the other versions' kinds stand in DeferredFeedTask.2.kt, kept out of the build.
 */
package app.player

import android.content.ComponentCallbacks
import app.tracking.DataCache
import com.talvatro.tianju.db.WatchDramaBean as Episode
import com.talvatro.tianju.ui.activity.DramaDetailsActivity

/** 带长整型参数的延迟任务，执行前先校验请求是否仍然有效。 */
class DeferredFeedTask private constructor(
    val kind: Int,
    val position: Int,
    val target: ComponentCallbacks,
    val payload: Any?,
    val sessionId: Long,
) : Runnable {

    constructor(sessionId: Long, activity: DramaDetailsActivity, position: Int, list: ArrayList<*>) :
        this(2, position, activity, list, sessionId)

    override fun run() {
        when (kind) {
            2 -> {
                // target=activity, position=index, payload=list
                if (sessionId.toString() == DataCache.playState.value?.seriesId) {
                    val self = target as DramaDetailsActivity
                    self.currentEpisodeIndex = position
                    @Suppress("UNCHECKED_CAST")
                    self.episodeList = payload as List<Episode>
                    self.playTitle = "${self.titlePrefix}${self.seriesDetails.seriesVo.title}"
                    self.refreshPlayer()
                }
            }
        }
    }
}
