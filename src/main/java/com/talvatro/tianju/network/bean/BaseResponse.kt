package com.talvatro.tianju.network.bean

/**
 * Envelope of every backend reply: code 200 (some calls also use 0) means success, msg carries the
 * server message and data the payload, null when the server sends none.
 */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null,
)
