/*
 * Handles two landscape player clicks in one listener, chosen by type. Type 0 finishes through
 * finishWithSeekResult. Any other value toggles the controls, using the activity's controlsVisible
 * flag. Every click is then passed to the auto-track helper.
 */
package app.comment

import android.view.View
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Click listener for the landscape/fullscreen player.
 *
 * TYPE_FINISH (0): calls finishWithSeekResult().
 * TYPE_TOGGLE_CONTROLS (1): Toggle controls visibility based on current state.
 */
class LandscapeClickListener(
    val activity: LandscapeVideoPlayerActivity,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            TYPE_FINISH -> activity.finishWithSeekResult()
            else -> {
                // Controls that are hidden are shown with animation; visible ones are hidden.
                if (activity.controlsVisible) activity.hideControls()
                else activity.showControls(true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        const val TYPE_FINISH = 0
        const val TYPE_TOGGLE_CONTROLS = 1
    }
}
