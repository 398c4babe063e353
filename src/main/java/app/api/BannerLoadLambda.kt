package app.api

/**
 * A null result means no remote banners, so performLoad keeps the cached banners.
 */
internal suspend fun loadBanners(scope: CreatorScope): List<BannerDTO>? {
    return FeedLoader.load(
        reason = "banner",
        request = scope,
        fetch = DefaultFetchLambda,
        onSuccess = CopyWithBanners,
    )
}
