/*
 * Fetches one page of the user's comments and sends both numbers as strings.
 */
package app.viewmodel

import app.feed.ApiClient

suspend fun pagedList(pageNum: Int, pageSize: Int): Any? = ApiClient.service.getMyComments(hashMapOf(
    "pageNum" to pageNum.toString(),
    "pageSize" to pageSize.toString()
))
