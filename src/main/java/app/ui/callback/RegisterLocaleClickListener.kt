/*
 * Routes the register-locale dialog's clicks. Mode 0 calls the dialog's onCountry and mode 1 its
 * onLanguage. Any other mode marks the dialog confirmed and dismisses it with a follow-up
 * runnable.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class RegisterLocaleClickListener(private val dialog: RegisterLocaleDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                dialog.onCountry()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                dialog.onLanguage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // confirmed is set before dismissWith, so it is already true while the dialog
                // closes and when the follow-up runs.
                dialog.confirmed = true
                dialog.dismissWith(ShowKeyboardRunnable(dialog, 7))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
