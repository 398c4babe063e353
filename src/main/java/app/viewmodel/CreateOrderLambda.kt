/*
 * Wraps the coin id and the payment channel id in a CoinCreateOrderParam and submits the coin order.
 */
package app.viewmodel

import app.feed.ApiClient
import com.talvatro.tianju.network.param.CoinCreateOrderParam

class CreateOrderLambda(private val coinId: Long, private val channelId: Long) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service.createCoinOrder(CoinCreateOrderParam(coinId, channelId))
}
