/*
 * Runs the given Runnable on each click, then reports the click to SensorsDataAutoTrackHelper.
 * Every caseIndex takes the same path.
 */
package app.comment

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RunnableClickListener(
    private val onAction: Runnable,
    private val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(it: View?) {
        when (caseIndex) {
            0 -> {
                onAction.run(); SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            else -> {
                onAction.run(); SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
