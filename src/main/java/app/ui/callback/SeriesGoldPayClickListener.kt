/*
 * Handles the gold-pay dialog's clicks. Mode 0 closes it and records the click. Any other mode
 * passes the dialog and view to handlePayClick.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class SeriesGoldPayClickListener(private val dialog: SeriesGoldPayDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // This branch makes no tracking call of its own.
                SeriesGoldPayDialog.handlePayClick(dialog, v)
            }
        }
    }
}
