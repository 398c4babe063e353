/*
 * Runs one of several actions on a series details screen when invoked with no arguments, with
 * caseIndex choosing the action. Indices 0 and 1 open the weekly reward and reward rank screens
 * only after activity.checkLoggedIn() passes; the rank screen also needs a non-blank seriesId.
 * Index 2 refreshes the series through the player view model and then calls onCompleteRefresh on
 * the user view model. Index 3 builds and shows a reward popup whose callback is a new instance
 * with index 2, so that callback ends in the same refresh. Any other index only clears
 * activity.goldPayDialog.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.content.Intent
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import kotlin.jvm.internal.Lambda

class SeriesDetailsAction(
    val activity: SeriesNewDetailsActivity,
    val caseIndex: Int
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                if (activity.checkLoggedIn()) {
                    activity.startActivity(
                        Intent(activity, SeriesRewardWeeklyActivity::class.java).putExtra(
                            "type",
                            activity.seriesType
                        )
                    )
                }
            }
            1 -> {
                if (activity.checkLoggedIn() && activity.seriesId.isNotBlank()) {
                    activity.startActivity(
                        Intent(activity, com.talvatro.tianju.ui.activity.SeriesRewardRankActivity::class.java)
                            .putExtra("seriesId", activity.seriesId)
                    )
                }
            }
            2 -> {
                activity.playerViewModel.loadSeriesDetail(activity.seriesId)
                activity.userViewModel.onCompleteRefresh()
            }
            3 -> {
                if (!activity.checkLoggedIn()) {
                    return
                }
                val popup = activity.rewardPopup
                // A stored popup that is still showing stops here, so no second popup is built; a
                // null popup or a false result goes on to build a new one.
                if (popup?.isShow() == true) {
                    return
                }
                val rewardPopup = SeriesRewardPopup(
                    activity,
                    activity.seriesId,
                    SeriesDetailsAction(activity, 2)
                )
                // Saved on the activity so the check above sees this popup on the next tap.
                activity.rewardPopup = rewardPopup
                // Display options for the reward popup
                val popupInfo = PopupInfo()
                popupInfo.autoDismiss = true
                popupInfo.atView = null
                popupInfo.watchView = null
                popupInfo.hasBlurBg = false
                popupInfo.popupAnimation = null
                popupInfo.maxWidth = 0
                popupInfo.hasStatusBar = true
                popupInfo.shadowBgColor = 0
                popupInfo.isDestroyOnDismiss = true
                popupInfo.isLightStatusBar = true
                popupInfo.isDismissOnTouchOutside = false
                popupInfo.isDismissOnBackPressed = false
                popupInfo.isMoveUpToKeyboard = false
                popupInfo.hasShadowBg = false
                rewardPopup.popupInfo = popupInfo
                // t() is called only after a_3 holds the options set above.
                rewardPopup.show()
            }
            else -> activity.goldPayDialog = null
        }
    }
}
