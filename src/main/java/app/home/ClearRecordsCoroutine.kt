/*
 * Suspending wrapper that deletes play records for the given series ids.
 */
package app.home

import app.cover.PlayRecordRepository as PlayRecordsRepository

suspend fun clearRecords(seriesIds: ArrayList<String>) {
    //数据持久化操作
    PlayRecordsRepository.deleteRecords(seriesIds)
}
