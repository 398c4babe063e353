/*
 * Loads the home episode cache through EpisodeRepository, shows the refresh spinner only for
 * forced loads, renders any result and shows a toast on error.
 */
package app.home

import android.os.SystemClock
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.EpisodeRepository
import app.cover.AppUtils
import com.talvatro.tianju.R

/** 加载首页剧集缓存：加载期间显示刷新状态，加载出错时弹出提示。 */
internal suspend fun RefreshLoader(
    fragment: HomeEpisodeFragment,
    layoutBinding: FragmentHomeEpisodeBinding,
    forceRefresh: Boolean
) {
    // Zero means no refresh has been recorded, so the first call stamps the time and later calls
    // leave it.
    if (fragment.lastRefreshTime == 0L) {
        fragment.lastRefreshTime = SystemClock.elapsedRealtime()
    }
    (layoutBinding.swipeRefresh as SwipeRefreshLayout).isRefreshing = forceRefresh
    try {
        val result = EpisodeRepository.loadEpisodes(
            forceRefresh = forceRefresh,
            onReady = BannerActionHandler(fragment, 2)
        )
        if (result != null) {
            val page = result.page
            fragment.renderCache(page, result.source)
            // The toast appears only when the user asked for a refresh or no data is available to
            // show.
            if (result.hasError && (forceRefresh || !page.hasData())) {
                AppUtils.showToast(fragment.getString(R.string.network_error))
            }
        }
    } finally {
        (layoutBinding.swipeRefresh as SwipeRefreshLayout).isRefreshing = false
    }
}
