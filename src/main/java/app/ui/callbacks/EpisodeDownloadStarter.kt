/*
 * Runs EpisodeDownloadLoader each time the activity reaches STARTED and cancels it when stopped.
 * start suspends until the lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity

class EpisodeDownloadStarter(private val activity: SeriesDownloadEpisodeActivity) {
    suspend fun start() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            EpisodeDownloadLoader(activity).load()
        }
    }
}
