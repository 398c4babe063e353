package app.home

import androidx.viewpager2.widget.ViewPager2

/** Keeps the profile's two tabs styled after the page its pager shows. */
class PageChangeListener(private val fragment: UserProfileFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.selectTab(position)
    }
}
