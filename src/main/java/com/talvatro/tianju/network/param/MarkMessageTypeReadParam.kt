package com.talvatro.tianju.network.param

/**
 * 按消息类型全部标记已读。
 */
data class MarkMessageTypeReadParam(
    val messageType: Int,
)
