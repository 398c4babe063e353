/*
 * Handles the clear-history popup's buttons. Mode 0 cancels by dismissing. Any other mode calls
 * onConfirm and then dismisses.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.SearchClearAllHistoryPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class SearchClearHistoryClickListener(private val popup: SearchClearAllHistoryPopup, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // onConfirm runs while the popup is still showing; the dismissal and tracking
                // follow it.
                popup.onConfirm()
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
