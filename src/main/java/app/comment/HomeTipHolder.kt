/*
 * Host callbacks that keep the index screen's bottom bar, indicator layout and home interaction in
 * step with whether the tip is shown.
 */
package app.comment

import android.view.View
import app.home.HomeFragment
import com.talvatro.tianju.ui.activity.IndexActivity

class HomeTipHolder(
    private val indexActivity: IndexActivity,
    private val homeFragment: HomeFragment,
    private val anchorView: View
) : ItemHost {

    override fun reset() {
        indexActivity.setBottomVisible(true)
        indexActivity.updateIndicatorConstraints(false)
        homeFragment.setInteractionEnabled(true)
    }

    override fun getView(): View = anchorView

    /**
     * Reverses every call made in reset.
     */
    override fun hide() {
        indexActivity.setBottomVisible(false)
        indexActivity.updateIndicatorConstraints(true)
        homeFragment.setInteractionEnabled(false)
    }
}
