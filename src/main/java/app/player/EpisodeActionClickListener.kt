/*
 * Handles taps on the episode player's controls, choosing the behaviour from the action code given
 * at construction. Code 0 closes the player screen. Code 1 opens a VideoMoreDialog for the current
 * series, using the quality tier of the current episode. Any other value opens the speed dialog.
 * Each branch reports the click to the Sensors analytics helper after doing its own work.
 */
package app.player

import com.lxj.xpopup.core.PopupInfo
import android.view.View
import com.talvatro.tianju.ui.popup.VideoMoreDialog
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import episodeplayer.EpisodePlayerCallback
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class EpisodeActionClickListener(
    val activity: EpisodePlayerActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Because action is fixed when the listener is built, one instance always takes the same
        // branch; for example, a listener built with 5 falls through to the else branch.
        when (action) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            1 -> {
                val episode = activity.episodes.getOrNull(activity.currentIndex)
                // The quality tier is 0 when no episode exists at currentIndex.
                val dialog = VideoMoreDialog(activity, activity.seriesId, episode?.selectedQualityTier ?: 0)
                // The popup settings are filled in one field at a time and assigned before show(),
                // so they are already in place when the dialog is displayed.
                val config = PopupInfo()
                config.isDismissOnBackPressed = true
                config.isDismissOnTouchOutside = true
                config.autoDismiss = true
                config.atView = null
                config.watchView = null
                config.hasBlurBg = false
                config.hasShadowBg = true
                config.popupAnimation = null
                config.maxWidth = 0
                config.hasStatusBar = true
                config.isLightStatusBar = false
                config.isDestroyOnDismiss = false
                config.isMoveUpToKeyboard = false
                config.shadowBgColor = 0
                dialog.popupInfo = config
                dialog.show()
                // The item click handler is attached only after show(). It routes dialog choices
                // back to the activity through EpisodePlayerCallback.
                dialog.itemClick = EpisodePlayerCallback(activity, 16)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                activity.showSpeedDialog()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
