/*
 * Suspend function object that sends keyword to redeemCoinCard and returns the result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

class KeywordLambda(private val keyword: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().redeemCoinCard(keyword)
}
