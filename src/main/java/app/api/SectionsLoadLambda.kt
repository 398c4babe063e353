package app.api

import app.player.SeriesActionHandler

internal suspend fun loadSections(scope: CreatorScope, refreshNonce: String): MutableList<SeriesColumnsBean>? {
    return FeedLoader.load(
        reason = "sections",
        request = scope,
        fetch = { StringFetchLambda(refreshNonce) },
        onSuccess = SeriesActionHandler(refreshNonce, 2),
    )
}
