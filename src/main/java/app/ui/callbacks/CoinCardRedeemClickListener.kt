/*
 * Handles clicks on the coin card redeem screen by mode. Modes 0 and 1 close it, 2 opens the
 * custom service web page with config_key "kf_url", and 3 opens the card records. Mode 4 reloads
 * the records, and any other mode calls redeem. Every click is tracked after its action.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import app.callbacks2.CoinCardRedeemViewModel
import com.talvatro.tianju.ui.activity.CoinCardRecordsActivity
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CoinCardRedeemClickListener(
    private val activity: CoinCardRedeemActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> activity.finish()
            1 -> activity.finish()
            2 -> {
                activity.startActivity(
                    Intent(
                        activity,
                        CustomServiceWebActivity::class.java
                    ).putExtra("config_key", "kf_url")
                )
            }
            3 -> {
                activity.startActivity(
                    Intent(
                        activity,
                        CoinCardRecordsActivity::class.java
                    )
                )
            }
            4 -> {
                // Reloads the redemption records from their first page.
                val viewModel = activity.recordViewModel.value as CoinCardRedeemViewModel
                viewModel.loadData(true)
            }
            else -> activity.redeem()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
