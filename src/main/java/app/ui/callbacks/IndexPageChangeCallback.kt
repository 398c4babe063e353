package app.ui.callbacks

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexPageChangeCallback(private val activity: IndexActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Skips the page change that its own setCurrentItem below triggers.
        if (activity.isSettingPage) return
        // A tab that fails the login check snaps back to the current tab without animation.
        if (!activity.checkLoginForTab(position)) {
            // switch back to the current tab without re-entering this callback
            activity.isSettingPage = true
            (activity.indexLayoutBinding.g as ViewPager2).setCurrentItem(activity.currentTabPosition, false)
            activity.isSettingPage = false
            return
        }
        // Only a real tab change is forwarded.
        if (activity.currentTabPosition != position) {
            activity.selectTab(position, byUser = false)
        }
    }
}
