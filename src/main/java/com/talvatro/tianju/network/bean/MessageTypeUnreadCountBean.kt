package com.talvatro.tianju.network.bean

/**
 * 各消息类型未读数；targetExtra is JSON text or null.
 */
data class MessageTypeUnreadCountBean(
    val messageType: Int = 0,
    val unReadCount: Int = 0,
    val targetExtra: String? = null,
)
