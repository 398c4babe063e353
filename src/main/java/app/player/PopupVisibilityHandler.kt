/*
 * Links a popup to the home screen. When the popup is shown, it shows the bottom bar, calls
 * updateBannerConstraints(false) and enables swiping; dismissal reverses all three. The anchor
 * view is the one supplied at construction.
 */
package app.player

import android.view.View
import app.home.HomeFragment
import com.talvatro.tianju.ui.activity.IndexActivity

class PopupVisibilityHandler(
    val indexActivity: IndexActivity,
    val homeFragment: HomeFragment,
    val anchorView: View
) : PopupCallback {
    override fun onPopupShown() {
        indexActivity.setBottomVisible(true)
        indexActivity.updateBannerConstraints(false)
        homeFragment.setSwipeEnabled(true)
    }

    override fun getAnchorView(): View = anchorView

    override fun onPopupDismissed() {
        indexActivity.setBottomVisible(false)
        indexActivity.updateBannerConstraints(true)
        homeFragment.setSwipeEnabled(false)
    }
}
