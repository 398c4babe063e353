package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.CoinCardRecordsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Mode 0 finishes the activity; any other mode reloads the records.
 *
 * @param activity The CoinCardRecordsActivity instance.
 */
class CoinCardRecordsClickListener(
    private val activity: CoinCardRecordsActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                val vm = activity.viewModel
                // The page size is reset to 20 before every reload, so a size changed elsewhere
                // does not carry into the refreshed load.
                vm.pageSize = 20
                vm.loadRecords(true)
            }
        }
        // Tracking runs for both modes.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
