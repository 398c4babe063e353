/*
 * Routes clicks through one View.OnClickListener, with the constructor's kind number choosing the
 * branch and the type that target is cast to. The kinds the app builds: 0 loads the ranking list's
 * next page, 2 sends a comment reply, 3 submits a comment report. Kinds 2 and 3 hand the view to
 * their popup's own click helper; kind 0 reports it to SensorsDataAutoTrackHelper.trackViewOnClick.
 * The other versions' kinds (dialog dismissals, the redeem popups, the player controls) stand in
 * ClickHandler.2.kt, kept out of the build.
 */
package app.home

import android.view.View
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.CommentReportDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Callers must pair each kind with a target of the type its branch casts to; nothing checks this
 * when the handler is built.
 */
internal class ClickHandler(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as RankingFragment).loadPage()
            2 -> {
                CommentReplyPopup.onSendClick(target as CommentReplyPopup, v)
                return
            }
            3 -> {
                CommentReportDialog.onSubmitClick(target as CommentReportDialog, v)
                return
            }
            else -> throw IllegalArgumentException("ClickHandler has no kind $kind")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
