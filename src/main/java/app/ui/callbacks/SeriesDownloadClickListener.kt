/*
 * Handles the buttons of the episode download screen by mode: mode 0 closes the activity, mode 1
 * toggles edit mode, and any other mode deletes the selected episodes. Every click is tracked
 * afterwards.
 */
package app.ui.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.coroutines.launch

class SeriesDownloadClickListener(private val activity: SeriesDownloadEpisodeActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.toggleEditMode()
            }
            else -> {
                // The selected ids are copied into a new list before the coroutine starts. If none
                // are selected, nothing is launched.
                val episodeIds = activity.adapter.selectedIds.toList()
                if (episodeIds.isNotEmpty()) {
                    // Runs in lifecycleScope, so the deletion is cancelled if the activity is
                    // destroyed.
                    activity.lifecycleScope.launch {
                        activity.deleteEpisodes(episodeIds)
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
