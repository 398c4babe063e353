package app.feed

import android.util.Log
import kotlinx.coroutines.CancellationException

/**
 * Completion handler for a feed load started ahead of the screen that shows it. Kind 1 is the
 * splash screen's preload of the home recommend page: its result stays held by EpisodeRepository
 * for the home page to take, so the handler only reports a load that failed. A load cancelled by
 * a newer one is not a failure.
 */
class FeedCallback(val kind: Int) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        if (cause == null || cause is CancellationException) return
        when (kind) {
            1 -> Log.w("EpisodeRepository", "Home feed preload failed", cause)
        }
    }
}
