/*
 * Builds the home page data by reading the local cache, then loading banners and sections
 * concurrently. Each part prefers the remote result and falls back to the cached part when the
 * remote one is null. A source label and an error flag go with the merged bean.
 */
package app.api

import android.os.SystemClock
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.performLoad(repository: CreatorScope): LoadResult {
    val startTime = SystemClock.elapsedRealtime()
    val localCache = FeedLoader.readCache(repository)
    // A new nonce is made on each run, but it is kept only when sections load; otherwise the
    // cached nonce stays paired with the cached sections.
    val refreshNonce = System.currentTimeMillis().toString()

    val bannersAsync = async { loadBanners(repository) }
    val sectionsAsync = async { loadSections(repository, refreshNonce) }

    val remoteBanners = bannersAsync.await()
    val remoteSections = sectionsAsync.await()
    // Remote data wins; missing parts fall back to the local cache
    val cacheBean = HomeEpisodeCacheBean(
        identity = repository.clientCreator,
        banners = remoteBanners ?: localCache?.banners,
        sections = remoteSections ?: localCache?.sections,
        refreshNonce = if (remoteSections == null) localCache?.refreshNonce.orEmpty() else refreshNonce,
    )

    val apiSuccessCount = listOf(remoteBanners, remoteSections).count { it != null }
    // Label describing where the merged data came from
    val apiSource = when {
        apiSuccessCount == 2 -> "API"
        // Example: banners load, sections fail and the cache has data, so there is one success,
        // the label is API+SP_FALLBACK and the error flag is true.
        localCache != null && localCache.hasData() && apiSuccessCount > 0 -> "API+SP_FALLBACK"
        localCache != null && localCache.hasData() -> "SP_FALLBACK"
        apiSuccessCount > 0 -> "API_PARTIAL"
        else -> "EMPTY"
    }

    SystemClock.elapsedRealtime()
    val hasErrorBlock = remoteBanners == null || remoteSections == null

    return LoadResult(cacheBean, hasErrorBlock, apiSource)
}
