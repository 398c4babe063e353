package app.home

import androidx.viewpager2.widget.ViewPager2

/**
 * Follows the page shown in FragmentPagerHost: the edit bar is offered only on the manage tab (3),
 * the indicator icon moves under the selected tab, and the page that comes into view refreshes.
 */
class ViewPagerPageListener(private val host: FragmentPagerHost) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        host.setEditMode(position == 3)
        host.updateIndicator()
        host.scheduleTabRefresh(position)
    }
}
