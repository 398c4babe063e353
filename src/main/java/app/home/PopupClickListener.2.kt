/*
 * Routes one view's click to one of many screens or popups, held as an untyped target, using a
 * code fixed when the listener is built. Most codes just close their popup. Others refresh a
 * content list, load a ranking page, or pass the click to a comment popup's send or report
 * handler. Two codes open series details after a redeem popup, and one flips a password-visibility
 * toggle. The listener keeps only its target and code, so one instance serves any number of
 * clicks.
 */
package app.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.popupbinding.ResetPasswordBinding
import app.ui.callback.ShowKeyboardRunnable
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.CommentReportDialog
import com.talvatro.tianju.ui.popup.DramaEpisodeListDialog
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import com.talvatro.tianju.ui.popup.NoticeTextPopup
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup
import com.talvatro.tianju.ui.popup.SettingsLanguageDialog
import com.talvatro.tianju.ui.popup.SettingsVideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * One listener class serves many views, and opCode picks both the cast type of target and the
 * action. A target of the wrong type throws ClassCastException. Any opCode outside 0..18 falls to
 * the VideoSpeedDialog branch.
 */
class PopupClickListener(private val target: Any, private val opCode: Int) : View.OnClickListener {
    /**
     * Exactly one branch runs per click, and its cast happens then, so a target of the wrong type
     * fails when the view is clicked rather than when the listener is created.
     */
    override fun onClick(v: View) {
        when (opCode) {
            0 -> {
                val fragment = target as ContentListFragment
                fragment.refresh()
                // Every branch except 2 and 3 reports the click to Sensors tracking after its
                // action. Those two hand the view to the popup's own handler instead.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                val fragment = target as RankingFragment
                fragment.loadPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                CommentReplyPopup.onSendClicked(target as CommentReplyPopup, v)
            }
            3 -> {
                CommentReportDialog.onSubmitClicked(target as CommentReportDialog, v)
            }
            // Codes 4 to 8, 13 to 18 and the default all share one shape: close the popup with
            // dismiss, then track the click.
            4 -> {
                val popup = target as DramaEpisodeListDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            5 -> {
                val popup = target as DramaTimerCustomDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            6 -> {
                val popup = target as DramaTimerDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            7 -> {
                val popup = target as LoginCountryCodeDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            8 -> {
                val popup = target as LoginSetPwdSuccessDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            9 -> {
                val popup = target as NoticeTextPopup
                // Unlike the plain dismiss branches, this one closes the popup through dismissWith
                // and passes a ShowKeyboardRunnable built from the popup and 5, to be run once the
                // dismissal finishes.
                popup.dismissWith(ShowKeyboardRunnable(popup, 5))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            10 -> {
                val redeemAlreadyPopup = target as RedeemAlreadyPopup
                // The activity and series id are read before d() is called and are used after it.
                val activity = redeemAlreadyPopup.activity
                // Here the id comes from the popup's seriesInfo, while branch 11 reads it straight
                // off the popup. Both are compared as Long and sent as a string extra, so an id of
                // 42 arrives as "42" under the key "seriesId".
                val seriesId = redeemAlreadyPopup.seriesInfo.seriesId
                redeemAlreadyPopup.dismiss()
                // An id of zero or less skips navigation, so only d() runs.
                if (seriesId > 0L) {
                    // The popup's own activity starts the details screen, so it opens on top of
                    // that activity once the popup has been asked to close.
                    activity.startActivity(
                        Intent(activity, SeriesNewDetailsActivity::class.java)
                            .putExtra("seriesId", seriesId.toString())
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            11 -> {
                val redeemSuccessPopup = target as RedeemSuccessPopup
                val activity = redeemSuccessPopup.activity
                val seriesIdInSuccess = redeemSuccessPopup.seriesId
                redeemSuccessPopup.dismiss()
                // As in branch 10, an id of zero or less only closes the popup and tracks the
                // click, with no navigation.
                if (seriesIdInSuccess > 0L) {
                    activity.startActivity(
                        Intent(activity, SeriesNewDetailsActivity::class.java)
                            .putExtra("seriesId", seriesIdInSuccess.toString())
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            12 -> {
                // The binding's icon and layout are cast to ImageView and LinearLayout, so any
                // other view type in those fields throws ClassCastException on click.
                val rootView = target as ResetPasswordBinding
                val eyeIcon = rootView.iconView as ImageView
                val toggleContainer = rootView.toggleLayout as LinearLayout
                // The icon is chosen from the state before the toggle. It must be set before the
                // flip, or the open and closed eye images would be reversed. After a click,
                // selected shows eye_close and unselected shows eye_open.
                eyeIcon.setImageResource(
                    if (toggleContainer.isSelected) R.drawable.eye_open2x else R.drawable.eye_close2x
                )
                // Worked trace: starting unselected, the first click sets eye_close2x and then
                // marks the layout selected. The second click sees it selected, sets eye_open2x
                // and clears the flag.
                toggleContainer.isSelected = !toggleContainer.isSelected
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            13 -> {
                val popup = target as SeriesNewDetailsEpisodeSheetPopup
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            14 -> {
                val popup = target as SeriesRewardConfirmDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            15 -> {
                val popup = target as SeriesRewardSuccessPopup
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            16 -> {
                val popup = target as SettingsLanguageDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            17 -> {
                val popup = target as SettingsVideoQualityDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            18 -> {
                val popup = target as VideoQualityDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // Besides codes outside 0..18, this branch is also reached for any code missing
                // from the list above, with the same cast rule.
                val popup = target as VideoSpeedDialog
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
