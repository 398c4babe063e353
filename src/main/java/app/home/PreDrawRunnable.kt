/*
 * When run, registers a CachedPagePreDrawListener for a cached page on the root layout's view
 * tree.
 */
package app.home

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.ui.view.HomePagerGestureLayout

class PreDrawRunnable(
    val page: HomeEpisodeCacheBean,
    val root: HomePagerGestureLayout,
    val source: String,
    val fragment: HomeEpisodeFragment
) : Runnable {
    override fun run() {
        // If the cache view is gone or the observer is dead, nothing is registered and
        // preDrawPending is reset to false.
        if (fragment.cacheView == null || !root.getViewTreeObserver().isAlive()) {
            fragment.preDrawPending = false
            return
        }
        root.getViewTreeObserver().addOnPreDrawListener(HomeEpisodePreDrawListener(page, root, source, fragment))
    }
}
