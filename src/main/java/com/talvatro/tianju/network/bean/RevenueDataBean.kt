package com.talvatro.tianju.network.bean

/**
 * 收益统计，amounts as text.
 */
data class RevenueDataBean(
    val todayRevenue: String? = null,
    val yesterdayRevenue: String? = null,
    val totalRevenue: String? = null,
)
