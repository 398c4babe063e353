/*
 * Handles the redeem confirmation popup's two buttons. Mode 0 only closes it. Any other mode
 * closes it and, once the close finishes, runs a ShowKeyboardRunnable on the same popup.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.RedeemConfirmPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class RedeemConfirmClickListener(private val popup: RedeemConfirmPopup, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val target = popup as BasePopupView
        when (mode) {
            0 -> {
                target.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // The click is tracked right away, before the deferred runnable has run.
                target.dismissWith(ShowKeyboardRunnable(target, 6))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
