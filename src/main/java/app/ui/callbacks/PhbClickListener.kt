package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.SeriesDetailsActivity

/**
 * Clicks on the rank screen. kind 0 closes the screen; any other kind opens the details of the
 * series shown in the header, and does nothing while no series is selected. The click is tracked
 * after the action.
 */
class PhbClickListener(
    val activity: HomePhbActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                val seriesId = activity.selectedSeriesId
                if (!seriesId.isNullOrBlank()) {
                    activity.startActivity(
                        Intent(activity, SeriesDetailsActivity::class.java).putExtra("seriesId", seriesId)
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
