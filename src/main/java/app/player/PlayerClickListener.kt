/*
 * Handles clicks on the landscape player. Action 0 finishes the screen with its seek result, and
 * any other value toggles the controls. Every click is then reported to the auto-track helper.
 */
package app.player

import android.view.View
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PlayerClickListener(private val activity: LandscapeVideoPlayerActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finishWithSeekResult()
            else -> if (activity.controlsVisible) activity.hideControls() else activity.showControls(true)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
