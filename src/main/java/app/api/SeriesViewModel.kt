/*
 * Drives a paged recommendation feed held in LiveData. reload fetches one page of 20 and merges it
 * with appendPage. loadMore decides whether to restart, retry or continue. selectRecord stores the
 * current item and its playback position. Both reload and selectRecord save the session, and a
 * generation counter keeps older requests from changing state.
 */
package app.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SeriesViewModel(
    val id: String,
    val identity: String,
    initial: HomeRecommendFeedSnapshot
) {
    private val stateLiveData = MutableLiveData(
        HomeRecommendState(snapshot = initial, loading = false, loadingMore = false, failedPage = null)
    )
    val state: LiveData<HomeRecommendState> = stateLiveData
    val currentState: HomeRecommendFeedSnapshot
        get() = requireNotNull(stateLiveData.value).snapshot

    /**
     * LiveData's value setter must run on the main thread, so loads run on Main.immediate.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loadJob: Job? = null

    // Incremented on every request so results of superseded requests are dropped
    private var requestGeneration = 0

    fun reload(refresh: Boolean) {
        val generation = ++requestGeneration
        loadJob?.cancel()
        val current = requireNotNull(stateLiveData.value).snapshot
        // A refresh restarts at page 1 with no nonce; otherwise the snapshot's nextPage and
        // pageNonce continue it, e.g. nextPage 3 sends page 3 plus that nonce.
        val page = if (refresh) 1 else current.nextPage
        val pageNonce = if (refresh) null else current.pageNonce
        stateLiveData.value = requireNotNull(stateLiveData.value).copy(loading = true, loadingMore = !refresh, failedPage = null)

        loadJob = scope.launch {
            try {
                val params = AppUtils.toPropertyMap(PageRequestParam(20, page)).apply {
                    pageNonce?.let { put("pageNonce", it) }
                }
                val response = ApiClient.service().getHomeRecommendSeries(params)
                if (response.code != 0 && response.code != 200) {
                    throw IllegalStateException(response.msg.toString())
                }
                // If another reload started during the network call, this result is dropped.
                if (generation != requestGeneration) return@launch
                // Appends to the snapshot as it is now, not the copy read before launch, so
                // changes made during the request are kept.
                stateLiveData.value = HomeRecommendState(
                    snapshot = currentState.appendPage(response.data, page),
                    loading = false,
                    loadingMore = false,
                    failedPage = null
                )
                HomeFeedSessions.saveSession(this@SeriesViewModel, immediate = true)
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                if (generation == requestGeneration) {
                    stateLiveData.value = requireNotNull(stateLiveData.value).copy(loading = false, loadingMore = false, failedPage = page)
                }
            }
        }
    }

    fun loadMore() {
        val current = requireNotNull(stateLiveData.value)
        if (current.loading) return
        // A failure on page 1 restarts from scratch; otherwise nextPage, which a failed load never
        // advances, is retried or continued.
        when (current.failedPage) {
            1 -> reload(refresh = true)
            null -> if (current.snapshot.hasMore) reload(refresh = false)
            else -> if (current.snapshot.hasMore) reload(refresh = false)
        }
    }

    fun selectRecord(index: Int, progressMs: Long) {
        val current = requireNotNull(stateLiveData.value).snapshot
        val item = current.records.getOrNull(index) ?: return
        val anchor = HomeRecommendAnchor(
            index = index, progressMs = progressMs,
            seriesId = item.seriesId, episodeId = item.recommendedEpisode?.episodeId
        )
        val updated = HomeRecommendFeedSnapshot(current.records, current.nextPage, current.pageNonce, current.total, current.hasMore, anchor)
        // An unchanged anchor skips both the state update and the session save.
        if (updated.anchor == current.anchor) return
        stateLiveData.value = requireNotNull(stateLiveData.value).copy(snapshot = updated)
        HomeFeedSessions.saveSession(this, immediate = false)
    }
}
