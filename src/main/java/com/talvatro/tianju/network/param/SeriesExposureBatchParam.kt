package com.talvatro.tianju.network.param

/**
 * 批量上报曝光请求参数
 *
 * @property records 曝光记录列表
 */
data class SeriesExposureBatchParam(
    val records: List<SeriesExposureRecord>
)
