package app.home

import androidx.viewpager2.widget.ViewPager2

/**
 * Follows the page shown in HomeTabsFragment: the edit bar is offered only on the records tab (3),
 * the indicator icon moves under the selected tab, and the page that comes into view refreshes.
 */
class HomeTabPageCallback(private val fragment: HomeTabsFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        fragment.setEditMode(position == 3)
        fragment.updateIndicatorPosition()
        fragment.scheduleTabRefresh(position)
    }
}
