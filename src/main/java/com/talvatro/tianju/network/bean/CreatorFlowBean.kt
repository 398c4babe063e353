package com.talvatro.tianju.network.bean

/**
 * 创作者收益流水。changeType WITHDRAW is money out.
 */
data class CreatorFlowBean(
    val description: String = "",
    val changeType: String = "",
    val changeAmount: Double = 0.0,
    val createTime: String = "",
)
