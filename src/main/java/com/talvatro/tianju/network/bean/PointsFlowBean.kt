package com.talvatro.tianju.network.bean

/**
 * 积分流水
 */
data class PointsFlowBean(
    val description: String? = null,
    val changeAmount: Long = 0,
    val createTime: String? = null,
)
