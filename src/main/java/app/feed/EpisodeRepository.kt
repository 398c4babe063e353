/*
 * Loads the home episode page: banners and sections, merged with the cached page. The splash
 * screen starts a load early through load(); the home tab's first loadEpisodes takes that load
 * over instead of asking again, and later calls ask the server anew.
 */
package app.feed

import app.api.CreatorScope
import app.api.FeedLoader
import app.api.HomeFeedSessions
import app.api.LoadResult
import app.api.mergeAndLoad
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

object EpisodeRepository {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var pending: Deferred<LoadResult>? = null
    private var pendingRequest: CreatorScope? = null

    val instance: EpisodeRepository
        get() = this

    /** The request of the current client: base URL, language and signed-in user. */
    fun defaultRequest(): CreatorScope = CreatorScope(HomeFeedSessions.buildIdentity())

    /**
     * Starts loading the page of request. Unless restart is set, a load of the same request that
     * is still held is returned instead; a restart cancels the held load.
     */
    fun load(request: CreatorScope, restart: Boolean): Deferred<LoadResult> {
        val current = pending
        if (!restart && current != null && !current.isCancelled && pendingRequest == request) {
            return current
        }
        current?.cancel()
        return scope.async { mergeAndLoad(request) }.also {
            pending = it
            pendingRequest = request
        }
    }

    /**
     * Hands the cached page (an empty one when nothing is cached) to onReady, then loads the page.
     * Returns null when a newer load cancelled this one.
     */
    suspend fun loadEpisodes(forceRefresh: Boolean, onReady: (HomeEpisodeCacheBean) -> Unit): LoadResult? {
        val request = defaultRequest()
        onReady(FeedLoader.readCache(request) ?: HomeEpisodeCacheBean(identity = request.clientCreator))
        val job = load(request, forceRefresh)
        // A held load is taken once, so the next call asks the server again.
        if (pending === job) pending = null
        return try {
            job.await()
        } catch (e: CancellationException) {
            currentCoroutineContext().ensureActive()
            null
        }
    }
}
