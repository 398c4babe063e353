package com.talvatro.tianju.network.bean

/**
 * 批量曝光上报结果：the batch is done when every record was accepted.
 */
data class SeriesExposureBatchResult(
    val totalCount: Int = 0,
    val acceptedCount: Int = 0,
)
