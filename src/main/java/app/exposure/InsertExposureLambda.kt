/*
 * Saves one exposure through ExposureFlushManager.queue and then decides whether to signal a
 * flush. In the foreground it signals only once the identity has 30 or more stored rows. Otherwise
 * it signals after every insert.
 */
package app.exposure

/**
 * 把本次曝光记录保存到数据库
 */
internal class InsertExposureLambda(
    private val identity: String,
    private val seriesId: Long,
    private val sceneKey: String,
    private val createdAt: Long
) {

    suspend operator fun invoke() {
        // Any exception from the insert, the count or the signal is swallowed, and a failed insert
        // signals nothing.
        try {
            val q = ExposureFlushManager.queue
            q.insertExposure(
                seriesId = seriesId,
                createdAt = createdAt,
                identity = identity,
                sceneKey = sceneKey,
            )
            /** 前台时累计达到 30 条才触发上报 */
            if (ExposureFlushManager.inForeground) {
                val countExposure = ExposureFlushManager.queue.countExposures(identity)
                if (countExposure >= 30L) {
                    ExposureFlushManager.signalFlush()
                }
            } else {
                //不在前台时直接触发上报
                ExposureFlushManager.signalFlush()
            }
        } catch (e: Exception) {
            // Best-effort: do not affect the app if local storage fails.
        }
    }
}
