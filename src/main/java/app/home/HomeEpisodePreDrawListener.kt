package app.home

import android.os.SystemClock
import android.view.ViewTreeObserver
import app.exposure.SensorsTracker
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.ui.view.HomePagerGestureLayout

/**
 * Waits for the first draw of the featured page after its first data. On that pass it removes
 * itself, marks the owner initialized, so renderCache posts no second one for this view, and
 * reports how long the page took from the first load to its first drawn data, with the source
 * the data came from ("SP_JSON" for the stored page, otherwise the network).
 */
class HomeEpisodePreDrawListener(
    private val page: HomeEpisodeCacheBean,
    private val root: HomePagerGestureLayout,
    private val source: String,
    private val owner: HomeEpisodeFragment
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (root.viewTreeObserver.isAlive) {
            root.viewTreeObserver.removeOnPreDrawListener(this)
        }
        owner.initialized = true
        val start = owner.lastRefreshTime
        if (start > 0L) {
            SensorsTracker.track("HomeFirstDraw", mapOf(
                "source" to source,
                "section_count" to (page.sections?.size ?: 0),
                "duration" to (SystemClock.elapsedRealtime() - start).coerceAtLeast(0)
            ))
        }
        // The draw goes ahead; this listener only observes it.
        return true
    }
}
