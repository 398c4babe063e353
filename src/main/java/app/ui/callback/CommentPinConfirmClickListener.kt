/*
 * Click handler for the two buttons of a CommentPinConfirmDialog: kind 0 only closes the dialog,
 * and any other kind closes it through dismissWith with a ViewActionRunnable for the owner.
 */
package app.ui.callback

import android.view.View
import app.ui.callbacks.ViewActionRunnable
import com.talvatro.tianju.ui.popup.CommentPinConfirmDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CommentPinConfirmClickListener(
    private val kind: Int,
    private val owner: CommentPinConfirmDialog
) : View.OnClickListener {
    override final fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                owner.dismiss()
            }

            else -> {
                // Block repeated clicks while the dialog closes and runs the action
                view.isEnabled = false
                owner.dismissWith(ViewActionRunnable(owner, 29))
            }
        }
        // Runs for both kinds, after the dialog has been asked to close.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
