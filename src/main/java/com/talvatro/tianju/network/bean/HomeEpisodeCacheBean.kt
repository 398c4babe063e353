/*
 * Holds one cached home-page snapshot, where a null list means that part was not loaded.
 */
package com.talvatro.tianju.network.bean

/**
 * 首页剧集缓存。
 */
data class HomeEpisodeCacheBean(
    val identity: String = "",
    val banners: List<BannerBean>? = null,
    val sections: List<SeriesListBeanX>? = null,
    val refreshNonce: String = "",
) {
    fun hasData(): Boolean = banners != null || sections != null

    /**
     * Stricter than hasData, because both lists must be present, so a cache with only banners is
     * partial.
     */
    val isComplete: Boolean get() = banners != null && sections != null
}
