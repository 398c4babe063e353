/*
 * Supplies autoplay, index-change and readiness callbacks to HomeRecommendFragment.
 */
package app.home

import app.comment.ListSelectionCallback
import app.comment.OnIndexChangeListener
import app.comment.Readiness
import app.core.App

class RecommendCallbacks(private val owner: HomeRecommendFragment) : ListSelectionCallback, OnIndexChangeListener, Readiness {
    /**
     * A null auto-play value counts as disabled.
     */
    override fun isAutoPlayEnabled(): Boolean = owner.isMainTabActive() && App.get().autoPlayEnabled.value == true
    override fun onIndexChanged(index: Int) {
        val selectedPosition = owner.homeRecommendFragmentLayoutBinding.functionList.selectedPosition
        // A negative index uses the list's current selection, and the result is clamped: with four
        // episodes, 7 becomes 3, and an empty list gives 0.
        val target = (if (index < 0) selectedPosition else index).coerceIn(0, (owner.episodeList.size - 1).coerceAtLeast(0))
        owner.selectedIndex = target
        owner.landscapeListModeController.enterFullscreen(target)
    }
    override fun isReady(): Boolean {
        // The detail sheet is asked only when collapsing the comment sheet did not return true. A
        // null controller counts as false.
        return owner.commentSheetController?.collapse() == true || owner.detailSheetController?.handleBack(null) == true
    }
}
