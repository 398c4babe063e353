package com.talvatro.tianju.network.bean

/**
 * 我的创作者申请：auditStatus 0 待审核 1 通过 2 拒绝, remark holds the reject reason.
 */
data class CreatorApplicationBean(
    val auditStatus: Int? = null,
    val remark: String? = null,
)
