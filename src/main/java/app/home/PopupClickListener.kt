package app.home

import android.view.View
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * One listener class serves several views, and opCode picks both the cast type of target and the
 * action. The kinds the app builds: 1 retries the ranking list's page, 13 closes the episode
 * sheet, 14 closes the reward confirm dialog; each reports the click to Sensors tracking. The
 * other versions' kinds (dialog dismissals, the comment popups' send and submit, the redeem
 * popups, a password eye toggle) stand in PopupClickListener.2.kt, kept out of the build.
 */
class PopupClickListener(private val target: Any, private val opCode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (opCode) {
            1 -> (target as RankingFragment).loadPage()
            13 -> (target as SeriesNewDetailsEpisodeSheetPopup).dismiss()
            14 -> (target as SeriesRewardConfirmDialog).dismiss()
            else -> throw IllegalArgumentException("PopupClickListener has no kind $opCode")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
