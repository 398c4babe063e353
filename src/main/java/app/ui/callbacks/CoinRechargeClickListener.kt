/*
 * Dispatches a click by the kind fixed at construction and shares state only through the activity.
 * The pay branch reads the coin adapter's selected position and treats activity.payDialog as a
 * guard. A dialog is built only while that field is null, and it is then stored there. Every
 * branch ends at the click-tracking call.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.content.Intent
import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinPackageBean
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils

/**
 * Click handlers of CoinRechargeActivity.
 * Kind 0: back (finish)
 * Kind 1: opens the order list
 * Other: opens the payment dialog for the selected package
 */
class CoinRechargeClickListener(
    val activity: CoinRechargeActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.startActivity(Intent(activity, TradeOrderListActivity::class.java))
            }
            else -> {
                val adapter = activity.getCoinAdapter()
                // getOrNull gives null for a position outside the list, such as -1, and the
                // nullable cast keeps null. A missing selection therefore reaches the toast
                // instead of throwing.
                val selected = adapter.data.getOrNull(adapter.selectedPosition) as CoinPackageBean?
                if (selected == null) {
                    AppUtils.showToast(activity.getString(R.string.error_no_package_selected))
                } else if (activity.payDialog == null) {
                    val dialog = CoinRechargePayDialog(
                        activity, selected, activity.getViewModel(), AppUtils.getStringPref("locale_detected_currency")
                    )
                    // Stored before show(), so a click arriving after this point takes the guard
                    // branch above.
                    activity.payDialog = dialog
                    dialog.onDismissCallback = CoinRechargeResetLambda(activity, 0)
                    dialog.onPaymentCompleted = CoinRechargeResetLambda(activity, 1)
                    dialog.onOrderCreated = CoinRechargeLambda(activity, 5)

                    val popupInfo = PopupInfo()
                    popupInfo.isDismissOnBackPressed = true
                    popupInfo.isDismissOnTouchOutside = true
                    popupInfo.autoDismiss = true
                    popupInfo.atView = null
                    popupInfo.watchView = null
                    popupInfo.hasBlurBg = false
                    popupInfo.popupAnimation = null
                    popupInfo.maxWidth = 0
                    popupInfo.hasStatusBar = true
                    popupInfo.isLightStatusBar = false
                    popupInfo.isDestroyOnDismiss = false
                    popupInfo.shadowBgColor = 0
                    popupInfo.isMoveUpToKeyboard = false
                    popupInfo.hasShadowBg = false
                    dialog.popupInfo = popupInfo
                    dialog.show()
                }
            }
        }
        // Runs after every branch, including when no package is selected or a dialog already
        // exists.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
