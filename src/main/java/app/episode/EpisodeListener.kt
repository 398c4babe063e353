package app.episode

import com.aliyun.player.bean.InfoBean

/**
 * Hears what happens to the episode a feed item plays: player info, page changes, the duration
 * once known, player state changes and flag changes. holder is the reporting row's position, or -1
 * when the reporter has none.
 */
interface EpisodeListener {
    fun notifyInfo(holder: Int, info: InfoBean?)
    fun notifyPageChanged(holder: Int)
    fun notifyProgress(holder: Int, duration: Long)
    fun notifyStateChanged(state: Int)
    fun notifyFlagChanged(flag: Int, isLast: Boolean)
}
