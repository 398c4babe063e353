/*
 * Handles clicks on the rows of a VideoMoreDialog, with one listener per row chosen by kind. Most
 * rows report a fixed item code through owner.itemClick, close the dialog, then record the click
 * with the Sensors auto-track helper. Kind 3 hands the whole click to
 * VideoMoreDialog.onSeriesActionClick instead and tracks nothing here.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.VideoMoreDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.LoginManager
import app.login.LoginTipsLauncher

class VideoMoreClickListener(private val kind: Int, private val owner: VideoMoreDialog) :
    View.OnClickListener {
    override final fun onClick(view: View) {
        // Kinds 0, 1, 2 and 4 map to item codes 1, 2, 3 and 5; any other kind, including negative
        // ones, reports 6.
        when (this.kind) {
            0 -> {
                owner.itemClick.invoke(1)
                owner.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            1 -> {
                owner.itemClick.invoke(2)
                owner.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            2 -> {
                // This action needs a logged-in user; otherwise show the login tips instead
                if (!LoginManager.isLoggedIn()) {
                    // On this path the dialog stays open and itemClick is not called; the click is
                    // still tracked below.
                    LoginTipsLauncher.show(owner.activity, null, null)
                } else {
                    owner.itemClick.invoke(3)
                    owner.dismiss()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            3 -> {
                VideoMoreDialog.onSeriesActionClick(owner, view)
            }

            4 -> {
                owner.itemClick.invoke(5)
                owner.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                owner.itemClick.invoke(6)
                owner.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
