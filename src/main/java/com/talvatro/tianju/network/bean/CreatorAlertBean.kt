package com.talvatro.tianju.network.bean

/**
 * 创作者审核提醒：auditStatus 2 is rejected, with the reason in content.
 */
data class CreatorAlertBean(
    val auditStatus: Int = 0,
    val content: String? = null,
)
