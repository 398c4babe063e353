package com.talvatro.tianju.network.bean

/**
 * 积分明细
 */
data class PointsDetailBean(
    val description: String? = null,
    val changeAmount: Long = 0,
    val createTime: String? = null,
)
