/*
 * Loads banners through FeedLoader, with DefaultFetchLambda as the request and CopyWithBanners as
 * the success step.
 */
package app.api

import com.talvatro.tianju.network.bean.BannerBean

internal suspend fun loadBanners(scope: CreatorScope): List<BannerBean>? {
    return FeedLoader.load(
        reason = "banner",
        request = scope,
        fetch = DefaultFetchLambda,
        onSuccess = CopyWithBanners,
    )
}
