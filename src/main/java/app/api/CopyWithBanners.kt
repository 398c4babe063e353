package app.api

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

internal object CopyWithBanners : (HomeEpisodeCacheBean, List<BannerDTO>) -> HomeEpisodeCacheBean {
    /**
     * Only banners change; every other page field keeps its value.
     */
    override fun invoke(page: HomeEpisodeCacheBean, banners: List<BannerDTO>): HomeEpisodeCacheBean {
        return page.copy(banners = banners)
    }
}
