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

    override fun onShow() {
        indexActivity.setBottomVisible(true)
        indexActivity.updateIndicatorConstraints(false)
        homeFragment.setInteractionEnabled(true)
    }

    override fun getAnchorView(): View = anchorView

    /**
     * Reverses every call made in onShow.
     */
    override fun onDismiss() {
        indexActivity.setBottomVisible(false)
        indexActivity.updateIndicatorConstraints(true)
        homeFragment.setInteractionEnabled(false)
    }
}
