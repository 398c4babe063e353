/*
 * Holds one paged feed as LiveData and loads its pages on the main thread, merging each result
 * into a FeedSnapshot. load starts a request and tags it with a sequence number so that only the
 * newest response is applied. onLoadMore chooses between a refresh, a retry and the next page, and
 * updateAnchor records the scroll position. Successful loads and anchor changes both go to
 * SessionStore.saveSession.
 */
package app.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FeedStateHolder(
    val id: String,
    val identity: String,
    initial: FeedSnapshot,
) {
    private val state0 =
        MutableLiveData(
            FeedUiState(
                snapshot = initial,
                isLoading = false,
                isRefreshing = false,
                retryMode = null,
            )
        )
    val state: LiveData<FeedUiState> = state0
    val snapshot: FeedSnapshot
        get() = requireNotNull(state0.value).snapshot
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate lets the
     * coroutine write state0 directly.
     */
    val scope =
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main.immediate
        )
    private var requestSeq = 0
    private var loadJob: Job? = null

    fun load(refresh: Boolean) {
        // Incremented before the old job is cancelled, so a response from an earlier call that
        // still arrives fails the seq check and is discarded.
        val seq = ++requestSeq
        loadJob?.cancel()
        val current = requireNotNull(state0.value)
        val page =
            if (refresh) {
                1
            } else {
                current.snapshot.nextPage
            }
        val nonce =
            if (refresh) {
                null
            } else {
                current.snapshot.pageNonce
            }
        state0.value =
            current.copy(
                isLoading = true,
                isRefreshing = refresh,
                retryMode = null,
            )
        loadJob =
            scope.launch {
                val result =
                    runCatching {
                            ApiClient.requireBusiness(
                                IndexAPI.getIndex2v4(
                                    page = page,
                                    pageNonce = nonce,
                                )
                            )
                        }
                        .getOrNull()
                // Drops results from superseded calls even when cancellation came too late to stop
                // them.
                if (seq != requestSeq) return@launch
                // A failed request leaves the snapshot unchanged and records the page in
                // retryMode; a failed page 3 keeps nextPage at 3, so the next onLoadMore asks for
                // page 3 again.
                if (result == null) {
                    state0.value =
                        state0.value!!.copy(
                            isLoading = false,
                            isRefreshing = false,
                            retryMode = page,
                        )
                    return@launch
                }
                state0.value =
                    state0.value!!.copy(
                        snapshot = state0.value!!.snapshot.appendPage(result, page),
                        isLoading = false,
                        isRefreshing = false,
                        retryMode = null,
                    )
                SessionStore.saveSession(this@FeedStateHolder, refresh)
            }
    }

    fun onLoadMore() {
        val current = requireNotNull(state0.value)
        // Ignores calls while a request is in flight, so scrolling cannot start overlapping loads.
        if (current.isLoading) return
        // A failed first page is retried as a refresh.
        if (current.retryMode == 1) {
            load(refresh = true)
        } else {
            if (current.snapshot.hasMore) {
                load(refresh = false)
            }
        }
    }

    /**
     * withAnchorAt returns the same snapshot for an index outside records, so such calls change no
     * state and save nothing, the same as repeating the current anchor.
     */
    fun updateAnchor(index: Int, scrollOffset: Long) {
        val current = requireNotNull(state0.value)
        val next = current.snapshot.withAnchorAt(index, scrollOffset)
        if (next.anchor == current.snapshot.anchor) {
            return
        }
        state0.value = current.copy(snapshot = next)
        SessionStore.saveSession(this, false)
    }
}
