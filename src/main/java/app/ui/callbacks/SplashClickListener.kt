/*
 * Click handler for the splash screen. Mode 0 goes straight to home and any other mode runs the
 * post-splash navigation; after either one, the click is reported to the analytics auto-tracker.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SplashClickListener(val activity: SplashActivity, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.navigateToHome()
            }
            else -> {
                activity.navigateAfterSplash()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
