/*
 * Runs one ExposureFlushManager.flushPending pass each time it is invoked.
 */
package app.exposure

private class ReportOnceLambda {
    suspend operator fun invoke() {
        /** 执行一次上报 */
        ExposureFlushManager.flushPending()
    }
}
