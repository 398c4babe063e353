/*
 * Fetches comments and returns the response data, throwing IllegalStateException with the server's
 * message unless the code is 200.
 */
package com.talvatro.tianju.ui.helper

import app.feed.ApiClient

suspend fun fetchComments(params: HashMap<String, Any>): Any? {
    val response = ApiClient.service().getComments(params)
    if (response.code != 200) {
        throw IllegalStateException(response.msg.toString())
    }
    return response.data
}
