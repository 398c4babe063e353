/*
 * Loads series sections through FeedLoader, passing the caller's refresh nonce to both the fetch
 * request and the success handler.
 */
package app.api

import com.talvatro.tianju.network.bean.SeriesListBeanX
import app.player.SeriesActionHandler

internal suspend fun loadSections(scope: CreatorScope, refreshNonce: String): List<SeriesListBeanX>? {
    return FeedLoader.load(
        reason = "sections",
        request = scope,
        fetch = { StringFetchLambda(refreshNonce) },
        onSuccess = SeriesActionHandler(refreshNonce, 2),
    )
}
