package com.talvatro.tianju.network.bean

/**
 * One page of a paged list: total counts every row on the server, rows holds this page and
 * pageNonce, when present, is sent back to ask for the following page of the same snapshot.
 */
data class BasePageResponse<T>(
    val total: Int = 0,
    val rows: List<T> = emptyList(),
    val pageNonce: String? = null,
)
