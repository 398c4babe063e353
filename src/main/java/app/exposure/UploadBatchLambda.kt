/*
 * Sends the records' payloads as one batch, without their local pendingId, and returns the API
 * call's result.
 */
package app.exposure

import app.api.ApiClient
import com.talvatro.tianju.network.param.SeriesExposureBatchParam

internal class UploadBatchLambda(private val records: List<PendingExposure>) {
    /** 把查询到的记录上报到服务器 */
    suspend operator fun invoke() = ApiClient.instance.reportSeriesExposures(
        SeriesExposureBatchParam(records.map { it.record }),
    )
}
