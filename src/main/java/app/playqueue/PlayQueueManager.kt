package app.playqueue

import app.cover.AppUtils
import app.log.Logger
import java.util.Collections

/**
 * 播放队列管理器
 * 负责维护播放队列和处理下一曲逻辑
 */
object PlayQueueManager {

    @JvmField
    var playMode = 0

    /**
     * Rebuilds the index list and returns the index to play after [activeEpisodes].
     *
     * @param shuffle in play mode 1, keeps the current index when true
     * @param order number of items in the queue
     * @param activeEpisodes index of the current item
     * @return the next index
     */
    @JvmStatic
    fun getQueue(shuffle: Boolean?, order: Int, activeEpisodes: Int): Int {
        // A single-item queue always returns 0 without rebuilding the index list.
        if (order == 1) return 0
        val indices = _queueIndices
        indices.clear()
        for (i in 0 until order) {
            indices.add(i)
        }
        // loadPlayMode also refreshes playMode, and the checks below depend on that.
        if (loadPlayMode() == 2) {
            Collections.shuffle(indices)
            Logger.log("PlayQueueManager", "$indices --- -1")
        }
        var index = activeEpisodes
        if (playMode == 1) {
            // shuffle must be non-null in mode 1, or this throws.
            if (shuffle!!) {
                if (index < 0) index = 0
                return index
            }
        }
        if (playMode == 0) {
            // Mode 0 wraps around: with order 5, index 4 gives 0 and index 2 gives 3. Every other
            // mode returns activeEpisodes unchanged.
            if (activeEpisodes == order - 1) index = 0
            else if (activeEpisodes < order - 1) index++
        }
        return index
    }

    /**
     * Reads the current play mode and caches it in [playMode].
     *
     * @return the play mode
     */
    @JvmStatic
    fun loadPlayMode(): Int {
        playMode = AppUtils.getInt(0, "play_mode")
        return playMode
    }

    @JvmField
    val _queueIndices = ArrayList<Int>()
}
