/*
 * Runs when posted. If the fragment still has its binding and the root's view tree observer is
 * alive, it registers a pre-draw listener for the page. Otherwise it clears bannerShown and adds
 * nothing.
 */
package app.home

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.ui.view.HomePagerGestureLayout

class PreDrawAttach(
    private val page: HomeEpisodeCacheBean,
    private val root: HomePagerGestureLayout,
    private val source: String,
    private val owner: HomeEpisodeFragment
) : Runnable {
    override fun run() {
        if (owner.fragmentBinding == null || !root.viewTreeObserver.isAlive) {
            owner.bannerShown = false
            return
        }
        val listener = HomeEpisodePreDrawListener(page, root, source, owner)
        root.viewTreeObserver.addOnPreDrawListener(listener)
    }
}
