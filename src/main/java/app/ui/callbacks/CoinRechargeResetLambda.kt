/*
 * Runs one of two no-argument actions on a CoinRechargeActivity, picked by caseIndex: 0 drops the
 * payDialog reference, and any other index refreshes the wallet view model.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import kotlin.jvm.internal.Lambda
import app.callbacks2.UserViewModel

public class CoinRechargeResetLambda(
    @JvmField val activity: CoinRechargeActivity,
    @JvmField val caseIndex: Int
) : Lambda<Unit>(0), Function0<Unit> {
    public override fun invoke() {
        val activity = activity
        when (caseIndex) {
            0 -> {
                activity.payDialog = null
            }
            else -> {
                // Reading value creates the lazy view model if it does not exist yet.
                UserViewModel.onCompleteRefresh(activity.walletViewModelLazy.value)
            }
        }
    }
}
