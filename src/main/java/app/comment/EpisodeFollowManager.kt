/*
 * Tracks, per user and series or episode, whether a series is collected, whether its creator is
 * followed and whether an episode is liked, writing results into the shared episode list and the
 * list view's holders. Keys are the current user key, a slash, then a series or episode id, so one
 * account's state never answers for another. Like toggles apply at once and roll back if the call
 * fails, while collect toggles update local state only after a 200 response. Each collect toggle
 * bumps a per-key counter that status fetches compare before applying, and companion sets block
 * duplicate requests across every instance.
 */
package app.comment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import event.EpisodeEvent
import app.feed.ApiClient
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.helper.FollowRegistry
import app.player.FetchCreatorCoroutine
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Keeps the collect, author follow and like state of the episode list in sync with the server.
class EpisodeFollowManager(
    private val owner: LifecycleOwner,
    val listView: AUIVideoFunctionListView,
    private val episodes: () -> List<SeriesEpisodeList>,
    private val ensureLoggedIn: () -> Boolean
) : DefaultLifecycleObserver {
    /**
     * Running collect-status fetches by user/series key; a toggle cancels the entry for its key so
     * a fetch started before it cannot overwrite the new state.
     */
    private val followStatusJobs = mutableMapOf<String, Job>()
    /**
     * Keys whose collect-status fetch has launched and not finished; non-immediate loads skip a
     * key while it is here.
     */
    private val pendingFollowRequestKeys = mutableSetOf<String>()
    /**
     * Creator follow-status fetches, keyed by user/series rather than by creator; removed and
     * cancelled when the episode already carries a follow value.
     */
    private val likeStatusJobs = mutableMapOf<String, Job>()
    /**
     * Keys for which a series-detail prefetch has started; an entry is removed only when that
     * prefetch throws, so a successful prefetch runs once per key for this instance.
     */
    val pendingLikeKeys = mutableSetOf<String>()
    /**
     * Follow state per user/creator key, letting loadAuthorFollowStatus answer without a network
     * call; a clears the entry for the selected creator so the next load queries again.
     */
    val isFollowCache = mutableMapOf<String, Boolean>()
    private val requestCache = mutableMapOf<String, Any>()

    /**
     * Both observers are bound to owner, so they stop when it is destroyed, and both apply their
     * updates with syncSelf false.
     */
    init {
        owner.lifecycle.addObserver(this)
        loginRequiredEvent.observe(owner) { change -> updateSeriesState(change, false) }
        FollowRegistry.followChanges.observe(owner) { (creatorUserId, isFollow) ->
            updateAuthorState(creatorUserId, isFollow, false)
        }
    }

    /**
     * Forces a collect-status fetch for the selected episode, then drops its creator's cached
     * follow state so the author load must use the episode's value or the network; the nested
     * non-immediate collect load returns while the forced fetch is pending. Nothing happens when
     * the selected position is outside the list.
     */
    override fun onResume(owner: LifecycleOwner) {
        val currentEpisode = episodes().getOrNull(listView.selectedPosition) ?: return
        loadFollowStatus(currentEpisode, immediate = true)
        val userKey = getCurrentUserKey()
        val creatorUserId = getCreatorUserId(currentEpisode)
        isFollowCache.remove("$userKey/$creatorUserId")
        loadAuthorFollowStatus(currentEpisode)
    }

    /**
     * Fetches collected state and count for the episode's series. When logged out it shows
     * uncollected with the locally known count and makes no call. It skips blank ids, keys with a
     * collect toggle in flight, keys whose job is still active and, unless immediate is true, keys
     * already pending.
     */
    fun loadFollowStatus(episode: SeriesEpisodeList, immediate: Boolean) {
        val userKey = getCurrentUserKey()
        val seriesKey = "$userKey/${episode.seriesId}"
        if (!SessionManager.isLoggedIn()) {
            listView.updateCollectState(
                episode.seriesId,
                episode.seriesVo?.collectNum ?: 0,
                false,
                false
            )
            return
        }
        if (episode.seriesId.isBlank() || seriesKey in collectRequestKeys) return
        val currentJob = followStatusJobs[seriesKey]
        if (currentJob?.isActive == true) return
        if (!immediate && seriesKey in pendingFollowRequestKeys) return

        pendingFollowRequestKeys += seriesKey
        // A changed collect count means a toggle happened meanwhile, so the fetched state is stale.
        val requestToken = collectCountMap[seriesKey] ?: 0
        followStatusJobs[seriesKey] = owner.lifecycleScope.launch {
            try {
                val response = ApiClient.service().getSeriesStatus(episode.seriesId)
                if (response.code == 200) {
                    val statusBean = response.data ?: return@launch
                    // Example: token 2 is taken at launch, a toggle meanwhile raises the count to
                    // 3, so this response is dropped.
                    if ((collectCountMap[seriesKey] ?: 0) != requestToken) return@launch
                    // Writes the server state into every episode of the series before the view
                    // refresh below, which passes statusBean.isAuthor as its last argument.
                    updateSeriesState(
                        SeriesCollectionChange(episode.seriesId, statusBean.collectNum, statusBean.isCollected ?: false),
                        syncSelf = true
                    )
                    listView.updateCollectState(
                        episode.seriesId,
                        statusBean.collectNum,
                        statusBean.isCollected ?: false,
                        statusBean.isAuthor
                    )
                }
            } catch (_: Exception) {
            } finally {
                // Runs on success, failure and cancellation, so a cancelled or failed fetch never
                // blocks later loads for the key.
                pendingFollowRequestKeys -= seriesKey
            }
        }
    }

    /**
     * Refreshes collect state, then settles whether the user follows the creator, preferring in
     * order a follow value on the series (used only when the creator id is known), the cached
     * answer, and finally a network call. Logged out, only the collect load runs.
     */
    fun loadAuthorFollowStatus(episode: SeriesEpisodeList) {
        loadFollowStatus(episode, immediate = false)
        if (!SessionManager.isLoggedIn()) return
        val userKey = getCurrentUserKey()
        val seriesKey = "$userKey/${episode.seriesId}"
        val creatorUserId = getCreatorUserId(episode)
        // A value of 1 means followed; any other non-null value counts as not followed.
        val follow = episode.seriesVo?.isFollow?.takeIf { creatorUserId.isNotBlank() }
        if (follow != null) {
            // A known value supersedes an in-flight fetch for this series, so that fetch is
            // cancelled before it can write an older answer.
            likeStatusJobs.remove(seriesKey)?.cancel()
            isFollowCache["$userKey/$creatorUserId"] = follow == 1
            updateAuthorState(creatorUserId, follow == 1, false)
            return
        }
        if (likeStatusJobs[seriesKey]?.isActive == true) return
        val cached = isFollowCache["$userKey/$creatorUserId"]
        if (cached != null) {
            updateAuthorState(creatorUserId, cached, false)
            return
        }
        likeStatusJobs[seriesKey] = owner.lifecycleScope.launch {
            try {
                // May call the series-detail endpoint when the creator id is missing; a blank id
                // or the user's own id ends the job without changing state.
                val resolvedUserId = resolveCreatorUserId(episode)
                if (resolvedUserId.isBlank() || isCurrentUser(resolvedUserId)) return@launch
                val response = ApiClient.service().isFollowing(resolvedUserId)
                if (response.code == 200) {
                    // Only data equal to 1 counts as followed; the cache entry uses the resolved
                    // id, which can differ from the blank id read earlier.
                    val isFollow = response.data == 1
                    isFollowCache["$userKey/$resolvedUserId"] = isFollow
                    updateAuthorState(resolvedUserId, isFollow, false)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Flips the series' collected state on the server, using the local isCollected flag to choose
     * cancel or collect. The key lives in a companion set, so a repeat tap on the same series from
     * any instance is ignored until the first call finishes.
     */
    fun toggleFollow(episode: SeriesEpisodeList) {
        if (!ensureLoggedIn()) return
        if (episode.seriesId.isBlank()) return
        val userKey = getCurrentUserKey()
        val requestKey = "$userKey/${episode.seriesId}"
        if (!collectRequestKeys.add(requestKey)) return
        // Bumping the counter invalidates any status fetch holding the old value; example: count 4
        // becomes 5, so a fetch holding token 4 drops its result.
        val count = (collectCountMap[requestKey] ?: 0) + 1
        collectCountMap[requestKey] = count
        // The cancelled fetch's finally block still removes its pending key.
        followStatusJobs.remove(requestKey)?.cancel()
        owner.lifecycleScope.launch {
            try {
                val collected = episode.seriesVo?.isCollected == true
                val response = if (collected) {
                    ApiClient.service().toggleSeriesCollect(episode.seriesId)
                } else {
                    ApiClient.service().toggleSeriesCollect(episode.seriesId)
                }
                if (response.code != 200) {
                    AppUtils.showToast(response.msg)
                    return@launch
                }
                // The new count is derived locally: collected with 0 stays 0 rather than -1,
                // uncollected with 7 becomes 8.
                val collectNum = episode.seriesVo?.collectNum ?: 0
                updateSeriesState(
                    SeriesCollectionChange(
                        seriesId = episode.seriesId,
                        collectNum = if (collected) (collectNum - 1).coerceAtLeast(0) else collectNum + 1,
                        isCollected = !collected
                    ),
                    syncSelf = false
                )
            } catch (e: Exception) {
                // Local state stays unchanged here because it is only updated after a 200
                // response.
                showLoadError(e)
            } finally {
                // Runs on every outcome so the series can be toggled again.
                collectRequestKeys.remove(requestKey)
            }
        }
    }

    /**
     * Resolves and stores the creator of the episode's series in the background once per
     * user/series key, unless an earlier attempt threw; needs ensureLoggedIn to pass.
     */
    fun prefetchSeriesDetail(episode: SeriesEpisodeList) {
        if (!ensureLoggedIn()) return
        val userKey = getCurrentUserKey()
        val requestKey = "$userKey/${episode.seriesId}"
        if (!pendingLikeKeys.add(requestKey)) return

        owner.lifecycleScope.launch {
            try {
                resolveCreatorUserId(episode)
            } catch (_: Exception) {
                pendingLikeKeys.remove(requestKey)
            }
        }
    }

    /**
     * Follows the episode's creator from the badge on its page, through FetchCreatorCoroutine: the
     * user's follow is asked first and the follow toggle is sent only when there is none, so a badge left over from before
     * never unfollows. A new follow plays the badge's follow motion on every page of that
     * creator; the answer is cached and recorded in FollowRegistry for the other screens.
     */
    fun followCreator(episode: SeriesEpisodeList) {
        if (!ensureLoggedIn()) return
        val userKey = getCurrentUserKey()
        val requestKey = "$userKey/${episode.seriesId}"
        if (!followCreatorKeys.add(requestKey)) return
        owner.lifecycleScope.launch { FetchCreatorCoroutine(this@EpisodeFollowManager, episode, userKey, requestKey)() }
    }

    /**
     * Flips the episode's like state and count at once, then sends the matching request and
     * restores the old values if the server rejects it or the call throws. With needLogin true an
     * already liked episode is left alone and true returned. Returns false when not logged in;
     * during an in-flight request for the same key it returns true only for needLogin on a liked
     * episode.
     */
    fun toggleLike(episode: SeriesEpisodeList, needLogin: Boolean): Boolean {
        if (!ensureLoggedIn()) return false
        val userKey = getCurrentUserKey()
        val requestKey = "$userKey/${episode.episodeId}"
        if (likedRequests.contains(requestKey)) return needLogin && episode.isLike == 1
        if (needLogin && episode.isLike == 1) return true

        val currentLike = episode.isLike
        val currentLikeCount = episode.likeCount
        val desiredLike = if (currentLike == 1) 0 else 1

        likedRequests.add(requestKey)
        // Example: liked with 10 becomes unliked with 9; unliked with 0 becomes liked with 1; the
        // count never drops below 0.
        syncLikeStatus(episode, desiredLike, ((if (desiredLike == 1) 1 else -1) + currentLikeCount).coerceAtLeast(0))

        owner.lifecycleScope.launch {
            try {
                // Branches on the value captured before the optimistic update, since
                // episode.isLike has already been flipped.
                val response = if (currentLike == 1) {
                    ApiClient.service().toggleEpisodeLike(episode.episodeId)
                } else {
                    ApiClient.service().toggleEpisodeLike(episode.episodeId)
                }
                if (response.code != 200) {
                    syncLikeStatus(episode, currentLike, currentLikeCount)
                    AppUtils.showToast(response.msg)
                }
            } catch (e: Exception) {
                syncLikeStatus(episode, currentLike, currentLikeCount)
                showLoadError(e)
            } finally {
                // Freed on every outcome, so another toggle of this episode is allowed only after
                // this one finishes.
                likedRequests.remove(requestKey)
            }
        }
        return true
    }

    /**
     * Episodes without a seriesVo are left untouched; the view is refreshed once for the whole
     * series.
     */
    fun updateSeriesState(change: SeriesCollectionChange, syncSelf: Boolean) {
        episodes()
            .filter { it.seriesId == change.seriesId }
            .forEach { episode ->
                episode.seriesVo = episode.seriesVo?.copy(
                    collectNum = change.collectNum,
                    isCollected = change.isCollected
                )
            }
        listView.updateCollectState(change.seriesId, change.collectNum, change.isCollected, syncSelf)
    }

    /**
     * Returns false whenever logged out, whatever the stored key holds.
     */
    private fun isCurrentUser(userId: String): Boolean {
        return SessionManager.isLoggedIn() && userId == getCurrentUserKey()
    }

    // Uses the creator already on the episode, otherwise loads the series detail and stores its creator.
    suspend fun resolveCreatorUserId(episode: SeriesEpisodeList): String {
        getCreatorUserId(episode).takeIf { it.isNotBlank() }?.let { return it }
        val response = ApiClient.service().getSeriesDetail(episode.seriesId)
        if (response.code != 200) {
            // Both callers catch this; the prefetch path also frees its key.
            throw IllegalStateException(response.msg.toString())
        }
        // The detail's creator profile wins over the one nested in its seriesVo.
        val userInfo = response.data?.creatorUserProfileVo ?: response.data?.seriesVo?.createUserInfo
        episodes()
            .filter { it.seriesId == episode.seriesId }
            .forEach { it.seriesVo?.createUserInfo = userInfo }
        // Set as well in case the passed episode is not one of the listed items.
        episode.seriesVo?.createUserInfo = userInfo
        // An empty result means no creator was found, which callers treat as unknown.
        return userInfo?.userId ?: ""
    }

    fun showLoadError(error: Exception) {
        // Only a non-blank IllegalStateException message is shown; any other error falls back to
        // the load_failed string.
        val message = (error as? IllegalStateException)?.message?.takeIf { it.isNotBlank() }
            ?: listView.context.getString(R.string.load_failed)
        AppUtils.showToast(message)
    }

    /**
     * Writes the follow flag into every episode by this creator, then asks every bound holder to
     * refresh. series.isFollow is only overwritten when already set, while the creator profile
     * copy is updated whenever present.
     */
    fun updateAuthorState(creatorUserId: String, isFollowAuthor: Boolean, syncSelf: Boolean) {
        episodes()
            .filter { getCreatorUserId(it) == creatorUserId }
            .forEach { episode ->
                val series = episode.seriesVo ?: return@forEach
                if (series.isFollow != null) {
                    series.isFollow = if (isFollowAuthor) 1 else 0
                }
                series.createUserInfo = series.createUserInfo?.copy(
                    isFollow = if (isFollowAuthor) 1 else 0
                )
            }
        // Indexes with no holder are skipped.
        for (index in 0 until listView.dataList.size) {
            listView.getViewHolder(index)?.updateFollow(creatorUserId, isFollowAuthor, syncSelf)
        }
    }

    /**
     * Applies the flag and count to the passed episode and to every list item with the same
     * episode id, rebinding only those holders, then posts a CommentEvent carrying the same
     * values.
     */
    fun syncLikeStatus(episode: SeriesEpisodeList, isLike: Int, likeCount: Int) {
        episode.isLike = isLike
        episode.likeCount = likeCount
        episodes().forEachIndexed { index, item ->
            if (item.episodeId == episode.episodeId) {
                item.isLike = isLike
                item.likeCount = likeCount
                listView.getViewHolder(index)?.updateLike(item)
            }
        }
        AppUtils.postEvent(
            EpisodeEvent(
                id = episode.episodeId,
                like = isLike == 1,
                likeCount = likeCount
            )
        )
    }

    /**
     * Shared by every instance, so a request started on one screen blocks the same key on another.
     */
    companion object {
        private val likedRequests = mutableSetOf<String>()
        /** User/series keys of the creator follows (followCreator) under way. */
        val followCreatorKeys = mutableSetOf<String>()
        /** User/creator pairs whose follow request (FetchCreatorCoroutine) is under way. */
        val followRequestKeys = mutableSetOf<String>()
        private val collectRequestKeys = mutableSetOf<String>()
        /**
         * Bumped by each collect toggle and read as a token by status fetches; entries only grow.
         */
        private val collectCountMap = mutableMapOf<String, Int>()

        /**
         * Every live instance applies posted changes through its init observer.
         */
        val loginRequiredEvent = MutableLiveData<SeriesCollectionChange>()

        /**
         * Prefix of every cache and request key built here.
         */
        fun getCurrentUserKey(): String {
            return AppUtils.getPrefString("useId")
        }

        /**
         * Empty when the episode has no series, no creator or no user id.
         */
        fun getCreatorUserId(episode: SeriesEpisodeList): String {
            return episode.seriesVo?.createUserInfo?.userId ?: ""
        }
    }
}
