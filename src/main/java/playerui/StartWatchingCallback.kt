package playerui

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import episodeplayer.EpisodePlayerCallback

/**
 * Runs when an episode bought in the gold pay dialog is to be watched: plays that episode (found
 * by its id, or else at the index the dialog was opened for) and resumes playback.
 */
class StartWatchingCallback(
    private val activity: EpisodePlayerActivity,
    private val episodeId: String?,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        val found = if (episodeId == null) -1 else activity.episodes.indexOfFirst { it.episodeId == episodeId }
        val target = if (found >= 0) found else index
        if (target < 0 || target >= activity.episodes.size) return
        EpisodePlayerCallback(activity, 10).invoke(target)
        activity.ensurePlayback()
    }
}
