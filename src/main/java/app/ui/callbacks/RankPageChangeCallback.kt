/*
 * Reacts to ViewPager2 page changes on the rank screen. It maps the page position to a rank tab
 * and records that tab's URL on the activity. It then either shows the tab's cached series list or
 * clears the selected series id and disables the watch button, so no stale target can be played.
 */
package app.ui.callbacks

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.ui.activity.HomePhbActivity

/**
 * ViewPager2 滑页回调
 *
 * 滑动到不同榜单页时，更新当前榜单 URL，并用已缓存的剧列表填充页面。
 * 若该榜单无缓存数据，清空 selectedSeriesId 并将按钮设为不可点击、替换图标。
 */
class RankPageChangeCallback(private val activity: HomePhbActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // A position past the end of the tab list returns early, leaving the URL and the button
        // untouched.
        val tag = activity.tabAdapter.data.getOrNull(position) as? SeriesRankinBean ?: return
        activity.selectedTab = tag.url
        val cached = activity.tabCache[HomePhbActivity.normalizePath(tag.url)]
        if (cached != null) {
            activity.bindSeries(cached as SeriesListBean)
        } else {
            activity.selectedSeriesId = null
            activity.homeEpisodePhbLayoutBinding.watchButton.isClickable = false
            // drawable 资源 id
            activity.homeEpisodePhbLayoutBinding.watchButton.setImageResource(2131165495)
        }
    }
}
