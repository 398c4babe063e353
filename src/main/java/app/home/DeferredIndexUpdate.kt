/*
 * Runnable for a deferred playback step on a HomeRecommendFragment: types 0 to 2 go to
 * playIfCurrent, and other types run only while index still equals owner.requestSerial.
 */
package app.home

/**
 * 按请求序号延迟执行的播放动作。
 */
class DeferredIndexUpdate(
    val index: Int,
    val owner: HomeRecommendFragment,
    val actionType: Int,
) : Runnable {
    override fun run() {
        when (actionType) {
            0, 1, 2 -> HomeRecommendFragment.playIfCurrent(index, owner)
            else -> {
                if (index != owner.requestSerial || !owner.isIndexActivityReady()) return
                owner.prepareListPlayback()
                if (owner.isPlayableAtCurrent()) {
                    owner.resumePending = false
                }
            }
        }
    }
}
