/*
 * A click listener carrying three values, whose kind picks the action. Kind 3 stores the
 * RecentPlayInfo id as dismissed, clears HeatValueBinder.current, rebinds with no data and reports
 * the click; other kinds do nothing.
 */
package adapter

import androidx.appcompat.widget.p_2

import app.cover.AppUtils
import app.ui.callbacks.MultiActionLambda
import ui.floatbar.HeatValueBinder
import ui.floatbar.RecentPlayInfo
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DispatchClickListener(val first: Any, val second: Any, val third: Any, val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            3 -> {
                val binding = second as p_2
                val function = third as Function1<*, *>
                // The key ends with the stored useId, so each user's dismissal is kept separately.
                AppUtils.putPref("home_manju_recent_play_dismissed_" + AppUtils.getPref("useId"), (first as RecentPlayInfo).id)
                HeatValueBinder.current = null
                HeatValueBinder.bind(binding, null, function as MultiActionLambda)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
    }
}
