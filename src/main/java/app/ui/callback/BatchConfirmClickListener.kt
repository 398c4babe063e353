/*
 * Click handler for the batch-download confirm popup. Action 0 only dismisses it, any other action
 * runs popup.onConfirm and then dismisses it, and every click is tracked.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.EpisodeBatchDownloadConfirmPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class BatchConfirmClickListener(
    val popup: EpisodeBatchDownloadConfirmPopup,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> {
                popup.dismiss()
            }

            else -> {
                // onConfirm runs before dismiss; for popups built by EpisodeSheetClickListener it
                // is ConfirmCallback action 2, which clears the sheet's selection.
                popup.onConfirm.invoke()
                popup.dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
