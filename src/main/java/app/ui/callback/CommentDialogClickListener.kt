/*
 * Handles clicks for a CommentDialog: action 0 dismisses the dialog and reports the click to
 * Sensors analytics, and any other action hands the view to CommentDialog.handleClick.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.CommentDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class CommentDialogClickListener(
    private val dialog: CommentDialog,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> CommentDialog.handleClick(dialog, v)
        }
    }
}
