package com.talvatro.tianju.network.bean

/**
 * 更新日历中的一天：date and week are shown, paramDate is sent as the query value.
 */
data class WeekUpdateDateBean(
    val date: String = "",
    val week: String = "",
    val paramDate: String = "",
)
