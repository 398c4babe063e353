/*
 * Receives paging results for HomeRankingFragment: kind 0 gets a page of SeriesListBean and any
 * other kind gets an error message. Both branches return at once unless owner.loading is set, then
 * clear it, so once a result has been handled a duplicate or late one for the same request is
 * dropped.
 */
package app.home

import android.view.View
import app.ui.callbacks.ListHost as SeriesListHost
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.HomePhbActivity

internal class ListResultCallback(
    private val owner: HomeRankingFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val seriesId = value as List<SeriesListBean>?
                if (!owner.loading || seriesId == null) return
                owner.loading = false
                owner.initialLoadDone = true
                // The list never grows past 1000 items
                val item = seriesId.take((1000 - owner.getListViewModel().b.size).coerceAtLeast(0))
                if (owner.pageNum == 1) {
                    owner.getListViewModel().x(item)
                    // On the first page only, the first item is also offered to a SeriesListHost
                    // activity as the header series for this fragment's url.
                    val host = owner.getBaseActivity() as? SeriesListHost
                    if (host != null) {
                        // A missing url argument becomes the empty string and is keyed through
                        // urlKey like any other.
                        val url = (owner.arguments?.getString("url")) ?: ""
                        val activity = host as HomePhbActivity
                        val itemBean = item.firstOrNull()
                        if (itemBean != null) {
                            activity.firstSeriesByUrl[HomePhbActivity.urlKey(url)] = itemBean
                            // The item is cached for every url, but the header is shown only when
                            // this url matches the activity's current one, so a page arriving for
                            // another tab leaves the header alone.
                            if (HomePhbActivity.urlKey(url) == HomePhbActivity.urlKey(activity.currentUrl)) {
                                activity.showHeaderSeries(itemBean)
                            }
                        }
                    }
                } else {
                    owner.getListViewModel().b(item)
                }
                // This is incremented after the page-1 test above, so the next request works on
                // the following page.
                owner.pageNum++
                // Keep paging while full pages arrive, up to 1000 items or 10 pages
                if (seriesId.size >= 100 && owner.getListViewModel().b.size < 1000 && owner.pageNum <= 10) {
                    owner.getListViewModel().m().g()
                } else {
                    owner.getListViewModel().m().h(false)
                }
                owner.getHomeViewModel().seriesList.setValue(null)
            }
            else -> {
                val message = value as String?
                if (!owner.loading || message == null) return
                owner.loading = false
                owner.getListViewModel().m().i()
                // Because of the safe calls, nothing is shown when l() returns null or has no view
                // with this id.
                owner.getListViewModel().l()?.findViewById<View?>(R.id.b4)?.visibility = View.VISIBLE
                owner.getHomeViewModel().loadError.setValue(null)
            }
        }
    }
}
