/*
 * Passes an untyped item list to the play record repository's batch submit.
 */
package app.home

import app.cover.PlayRecordRepository

/** 批量提交记录列表。 */
internal suspend fun batchSubmitLambda(items: ArrayList<*>) {
    PlayRecordRepository.submitBatch(items)
}
