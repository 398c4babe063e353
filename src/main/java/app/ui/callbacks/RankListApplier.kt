/*
 * Applies the fetched rank list to HomePhbActivity. It picks the tab named by the intent's
 * rankKey, defaulting to "hot", marks it selected and records its URL. It then fills the tab
 * adapter, builds a pager with one page per rank, jumps to that page without animation and
 * registers RankPageChangeCallback.
 */
package app.ui.callbacks

import android.os.Bundle
import app.home.RankingFragment
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.ui.activity.HomePhbActivity
import app.viewmodel.ScreenPagerAdapter

/**
 * 榜单列表接收
 *
 * 接收服务端返回的榜单列表，根据 Intent 中的 rankKey 选中对应榜单，
 * 绑定 ViewPager2，并注册页面切换回调。
 */
class RankListApplier(private val activity: HomePhbActivity) : (List<SeriesRankinBean>) -> Unit {

    override fun invoke(list: List<SeriesRankinBean>) {
        val a = activity
        val key = a.intent.getStringExtra("rankKey").orEmpty().ifBlank { "hot" }
        // Matches on rankKey or on the fixed display name for the key. When nothing matches, -1 is
        // raised to 0 and the first rank is chosen. For example, key "new" with no rankKey match
        // selects the item named 新剧榜.
        val i = list.indexOfFirst { it.rankKey == key || it.name == when (key) { "chasing" -> "追剧榜"; "new" -> "新剧榜"; else -> "热门榜" } }.coerceAtLeast(0)
        list.forEachIndexed { index, item -> item.selected = index == i }
        // With an empty list, i is 0 but list[0] does not exist, so the URL is set only when items
        // exist.
        if (list.isNotEmpty()) a.selectedTab = list[i].url
        a.tabAdapter.setList(list)
        // Swiping is turned off, so pages change only through setCurrentItem calls.
        a.homeEpisodePhbLayoutBinding.viewPager.isUserInputEnabled = false
        // One ranking page per rank, each loading its rank's url.
        a.homeEpisodePhbLayoutBinding.viewPager.adapter = ScreenPagerAdapter(a, list.size) { position ->
            RankingFragment().apply { arguments = Bundle().apply { putString("url", list[position as Int].url) } }
        }
        a.homeEpisodePhbLayoutBinding.viewPager.setCurrentItem(i, false)
        a.homeEpisodePhbLayoutBinding.viewPager.registerOnPageChangeCallback(RankPageChangeCallback(a))
    }
}
