/*
 * Success step for loadBanners that returns the page with its banners replaced by the fetched
 * list.
 */
package app.api

import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

internal object CopyWithBanners : (HomeEpisodeCacheBean, List<BannerBean>) -> HomeEpisodeCacheBean {
    override fun invoke(page: HomeEpisodeCacheBean, banners: List<BannerBean>): HomeEpisodeCacheBean {
        return page.copy(banners = banners)
    }
}
