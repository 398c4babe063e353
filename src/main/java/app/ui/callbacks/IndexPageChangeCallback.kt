/*
 * Checks each page the ViewPager2 selects against checkLoginForTab. A refused page is reverted to
 * currentTabIndex, and an allowed new page is handed to switchTab.
 */
package app.ui.callbacks

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexPageChangeCallback(private val activity: IndexActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (activity.isProgrammaticPageChange) return
        if (!activity.checkLoginForTab(position)) {
            // switch back to the current tab without re-entering this callback
            activity.isProgrammaticPageChange = true
            (activity.indexLayoutBinding.viewPager as ViewPager2).setCurrentItem(activity.currentTabIndex, false)
            // The flag is reset straight after the revert, so the next user swipe is checked
            // again.
            activity.isProgrammaticPageChange = false
            return
        }
        // switchTab is called only when the page actually differs from the current tab.
        if (activity.currentTabIndex != position) {
            activity.switchTab(position, animate = false)
        }
    }
}
