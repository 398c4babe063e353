/*
 * Wraps the coin id and amount in a CoinCreateOrderParam and submits the coin order.
 */
package app.viewmodel

import app.feed.ApiClient
import com.talvatro.tianju.network.param.CoinCreateOrderParam

suspend fun createOrder(coinId: Long, amount: Long): Any? = ApiClient.service.createCoinOrder(CoinCreateOrderParam(coinId, amount))
