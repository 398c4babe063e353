/*
 * Suspends while feeding every value of the activity's visibility flow to the fragment's kind-7
 * StateCollector.
 */
package app.home

import com.talvatro.tianju.base.BaseActivity
import app.ui.update.ViewPaddingCollector as StateCollector

class HomeStateCollector(
    private val activity: BaseActivity,
    private val fragment: HomeExclusiveFragment
) {
    suspend fun collectVisibleState() {
        activity.visibleFlow.collect(StateCollector(fragment, 7))
    }
}
