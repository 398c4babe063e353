/*
 * A Runnable that, when run, re-applies a loaded episode list to the player, but only if the load
 * generation it was built with is still the current one. It logs a scene-mode marker with the
 * adapter item count, cancels the activity's pending job, and then calls applyEpisodeList with the
 * saved details, episodes and resume info.
 */
package app.player

import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.cover.LocalResumeInfo

class WatchdogRetryTask(
    val index: Int,
    val activity: EpisodePlayerActivity,
    val details: SeriesDetails,
    val episodes: List<SeriesEpisodeList>,
    val fallbackResume: LocalResumeInfo
) : Runnable {
    override fun run() {
        // Only retry if no newer load has started and the screen is still alive.
        if (index != activity.loadGeneration || activity.isReleased || activity.isDestroyed) return
        activity.setSceneModeEnabled(
            "watchdog_retry",
            "adapterCount=${(activity.episodePlayerActivityLayoutBinding.listView as AUIVideoFunctionListView).adapterItemCount}"
        )
        activity.pendingJob?.cancel()
        activity.applyEpisodeList(this.details, this.episodes, this.fallbackResume, this.index)
    }
}
