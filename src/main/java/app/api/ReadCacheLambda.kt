/*
 * Suspending wrapper that returns FeedLoader's cached bean for the scope, or null.
 */
package app.api

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

internal suspend fun readCacheData(scope: CreatorScope): HomeEpisodeCacheBean? {
    return FeedLoader.readCache(scope)
}
