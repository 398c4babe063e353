/*
 * Handles clicks on the account-delete confirmation dialog. Mode 0 dismisses the dialog and then
 * runs a follow-up action once the dismissal finishes. Any other mode only dismisses it.
 */
package app.ui.callback

import android.view.View
import app.ui.callbacks.ViewActionRunnable
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class AccountDeleteClickListener(private val dialog: AccountDeleteConfirmDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val target = dialog as BasePopupView
        when (mode) {
            0 -> {
                // dismissWith holds the runnable until the popup has finished closing, so the
                // follow-up starts after the dialog is gone.
                target.dismissWith(ViewActionRunnable(target, 26))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                target.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
