package player

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * A click that runs action: kind 0 a tap on the player's touch overlay, kind 1 its back button.
 * The click is tracked after the action.
 */
class ActionClickListener(private val action: Runnable, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        action.run()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
