/*
 * Hands the popup a CommentInboxTypeAction through dismissWith for the clicked inbox type, then
 * reports the clicked view to SensorsDataAutoTrackHelper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.CommentInboxTypePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/** Click on one of the inbox types of [CommentInboxTypePopup]; [kind] is the chosen type. */
class CommentInboxTypeClickListener(
    val popup: CommentInboxTypePopup,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kind 0 passes type 0; every other kind, for example 2 or -1, collapses to type 1, so
        // only two actions are ever built.
        when (kind) {
            0 -> {
                popup.dismissWith(CommentInboxTypeAction(popup, 0))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                popup.dismissWith(CommentInboxTypeAction(popup, 1))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
