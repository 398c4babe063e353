/*
 * Handles four clicks in a series detail sheet, chosen by kind: 0 shows episodes, 1 swaps to the
 * similar list, 2 opens the series by id, and any other kind collects it. Each branch reports the
 * click to the Sensors Data tracker after its action, so the click is tracked even when no id is
 * found.
 */
package app.player

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ClickActionListener(
    private val target: SeriesDetailSheet,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                target.showEpisodes()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                // Hides the episodes and shows the similar list directly, then sets the tab
                // selection to false.
                target.episodesList.visibility = View.GONE
                target.similarList.visibility = View.VISIBLE
                target.setTabSelected(false)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                // A null or blank series id opens nothing, though the click is still tracked.
                target.details?.seriesVo?.seriesId
                    ?.takeIf { it.isNotBlank() }
                    ?.let {
                        // While opened, the open call is handed to expand as a callback instead of
                        // running at once.
                        if (target.opened) {
                            target.expand { target.onSeriesTitleClick(it) }
                        } else {
                            target.onSeriesTitleClick(it)
                        }
                    }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // Only a null id is skipped here; collectSeries itself skips a blank one. The answer
                // sets the button through the host's collect-state observer.
                target.details?.seriesVo?.seriesId?.let(target.seriesRequestModel::collectSeries)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
