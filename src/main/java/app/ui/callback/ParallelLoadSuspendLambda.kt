/*
 * Starts a reward-gifts request and then a user-info request, each through G_2.b on this receiver.
 * It returns their J() results as a pair, with gifts first.
 */
package app.ui.callback

import T5.C_2
import T5.G_2
import app.api.ApiClient

/**
 * 并行发起两个请求，两者都完成后以 Pair 返回结果。
 */
suspend fun C_2.parallelLoad(): Pair<Any?, Any?> {
    val giftsDeferred = G_2.b(this) {
        ApiClient.api().getRewardGifts()
    }
    val userDeferred = G_2.b(this) {
        ApiClient.api().getUserInfo()
    }
    return giftsDeferred.J() to userDeferred.J()
}
