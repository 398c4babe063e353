package com.talvatro.tianju.network.bean

/**
 * A bare reply that carries only a message.
 */
data class CommonResponseInfoBean(
    val code: Int = 0,
    val msg: String? = null,
)
