/*
 * Handles clicks on the series detail panel, with mode choosing the action: 0 closes it, 1 expands
 * the collapsed view, 2 collects or, after the running animation, asks to confirm uncollecting,
 * and any other value reports the series as selected.
 */
package app.comment

import android.view.View

class SeriesDetailClickListener(private val activity: SeriesDetailPanel, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> activity.finish()
            1 -> {
                activity.collapsedView.visibility = View.GONE
                activity.expandedView.visibility = View.VISIBLE
                activity.setCollapsed(false)
            }
            2 -> {
                // A blank or missing id ends the click silently.
                val seriesId = activity.seriesDetails?.seriesVo?.seriesId?.takeIf { it.isNotBlank() } ?: return
                if (activity.isCollected) {
                    activity.runAfterAnimation { activity.showUncollectConfirmDialog(seriesId) }
                } else {
                    activity.onCollect(seriesId)
                }
            }
            else -> {
                val seriesId = activity.seriesDetails?.seriesVo?.seriesId ?: return
                activity.actions.onSeriesSelected(seriesId)
            }
        }
    }
}
