package app.playback

import com.talvatro.tianju.musicplayer.MusicPlayerService
import androidx.lifecycle.Observer

/**
 * Observer shared by several sources; [kind] selects how the received value is handled.
 */
class SourceObserver(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<Any?> {
    /**
     * Kinds 0 and 1 cast to a list and a MusicPlayerService. The comment like-event kind stands in
     * SourceObserver.kt.
     */
    override fun onChanged(value: Any?) { when (kind) {
        // An empty list leaves the current items untouched, and no task is queued.
        0 -> { val list = value as List<*>; val serviceModel = target as MusicPlayerService; if (list.isNotEmpty()) { serviceModel.items.clear(); serviceModel.executor.execute(MusicServiceRunnable(serviceModel, 4)) } }
        1 -> { val list = value as List<*>; val serviceModel = target as MusicPlayerService; if (list.isNotEmpty()) { serviceModel.items.clear(); serviceModel.executor.execute(MusicServiceRunnable(serviceModel, 5)) } }
    } }
}
