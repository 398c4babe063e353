package app.viewmodel

import app.api.ApiClient
import app.callbacks2.CoinFlowViewModel
import kotlinx.coroutines.delay

/** Time between two queries of a recharge order, in milliseconds. */
private const val POLL_INTERVAL_MS = 2_000L

/** How many times a recharge order is queried before polling gives up (one minute). */
private const val POLL_ATTEMPTS = 30

/**
 * Follows a recharge order after its payment started elsewhere: the order is queried every two
 * seconds until it leaves the pending states (0 created, 3 paying) or a minute has passed. The
 * order in its final state goes to the view model's orderStatus; a failed query counts as one of
 * the attempts.
 */
suspend fun pollOrderStatus(viewModel: CoinFlowViewModel, orderId: Long) {
    repeat(POLL_ATTEMPTS) {
        delay(POLL_INTERVAL_MS)
        val order = runCatching { ApiClient.service().getCoinRechargeOrder(orderId).data }.getOrNull()
        if (order != null && order.orderStatus != 0 && order.orderStatus != 3) {
            viewModel.orderStatus.value = order
            return
        }
    }
}
