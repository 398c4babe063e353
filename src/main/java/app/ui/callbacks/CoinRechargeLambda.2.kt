/*
 * Runs one of two actions on the coin recharge screen, chosen by id: 0 clears the pending payment,
 * and any other id refreshes the record view model.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import app.viewmodel.RecordViewModel

class CoinRechargeLambda(
    private val activity: CoinRechargeActivity,
    private val id: Int
) : () -> Unit {
    override fun invoke() {
        when (id) {
            0 -> {
                activity.pendingPayment = null
            }
            else -> {
                RecordViewModel.refresh(activity.viewModel.value)
            }
        }
    }
}
