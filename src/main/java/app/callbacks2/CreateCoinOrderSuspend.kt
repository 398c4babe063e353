/*
 * Builds a CoinCreateOrderParam from the coin id and amount, sends it through
 * ApiService.createCoinOrder, and returns the untyped result while suspending.
 */
package app.callbacks2

import app.api.ApiClient
import app.feed.ApiService
import com.talvatro.tianju.network.param.CoinCreateOrderParam

suspend fun CreateCoinOrderSuspend(coinId: Long, amount: Long): Any? {
    val service: ApiService = ApiClient.getService()
    val model = CoinCreateOrderParam(coinId, amount)
    return service.createCoinOrder(model)
}
