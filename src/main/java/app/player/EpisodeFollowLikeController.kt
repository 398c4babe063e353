/*
 * Keeps like state per episode, and collect and creator-follow state per series, in step across
 * server responses, the episode list and the visible view holders. Each request runs as a
 * coroutine task on the owner's lifecycleScope. Key sets and job maps stop duplicate requests. The
 * companion's collections and LiveData are shared by every controller instance, while the fields
 * below the companion belong to one controller. Construction registers the observers, and onResume
 * re-checks the selected episode.
 */
package app.player

import app.ui.callbacks.LiveDataObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import app.api.ApiClient
import app.cover.AppUtils
import app.cover.LoginManager
import event.EpisodeLikeEvent
import floatbar.FloatBarEvents
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EpisodeFollowLikeController(
    val owner: LifecycleOwner,
    val listView: AUIVideoFunctionListView,
    val episodes: () -> List<SeriesEpisodeList>,
    val ensureLoggedIn: () -> Boolean
) : DefaultLifecycleObserver {
    companion object {
        // Keys are "<user>/<id>" so state is kept apart per logged-in account.
        val likeRequestKeys = LinkedHashSet<String>()
        val pendingKeys = LinkedHashSet<String>()
        val followKeys = LinkedHashSet<String>()
        val playCounts = LinkedHashMap<String, Int>()
        /**
         * Shared LiveData of CollectChange values that every controller's init observes.
         */
        val receiver = MutableLiveData<CollectChange>()

        /**
         * Gives an empty string when the series or creator info is missing, and callers treat that
         * as a blank id.
         */
        fun creatorUserIdOf(episode: SeriesEpisodeList): String =
            episode.seriesVo?.createUserInfo?.userId.orEmpty()

        /**
         * The value stored under the pref key "useId" forms the user part of every key built here.
         */
        fun currentUserKey(): String = AppUtils.getStringPref("useId")
    }

    /**
     * Holds the active collect-status job for each series key. refreshFollowStatus skips a series
     * while its job is active, and followSeries cancels that job.
     */
    val pendingFollowJobs = LinkedHashMap<String, Job>()
    /**
     * Holds series keys that have been requested once already, so a refresh that is not forced
     * does not request them again.
     */
    val followRequestKeys = LinkedHashSet<String>()
    /**
     * Holds the FollowStatusTask job for each series key, launched by syncFollowState. A remote
     * isFollow value cancels the job.
     */
    val likeJobs = LinkedHashMap<String, Job>()
    /**
     * When add() returns false for a key, a repeat FollowCreatorTask launch for that key is
     * blocked.
     */
    val likeInFlight = LinkedHashSet<String>()
    /**
     * Caches follow state under "<user>/<creatorId>" so that syncFollowState can skip a network
     * fetch.
     */
    val followStateByUser = LinkedHashMap<String, Boolean>()
    val userIdByEpisode = LinkedHashMap<String, String>()

    init {
        // Registering as a lifecycle observer is what makes onResume run.
        owner.lifecycle.addObserver(this)
        receiver.observe(owner, LiveDataObserver(3, FollowLikeEventHandler(this, 0)))
        FloatBarEvents.floatBarState.observe(owner, LiveDataObserver(3, FollowLikeEventHandler(this, 1)))
    }

    /**
     * Forces a collect-status refresh, then clears the cached follow state for the selected
     * episode's creator. This makes syncFollowState use the remote isFollow value or start a new
     * fetch instead of reading the cache.
     */
    override fun onResume(owner: LifecycleOwner) {
        val episode = episodes().getOrNull(listView.selectedPosition) ?: return
        refreshFollowStatus(episode, forced = true)
        val key = "${currentUserKey()}/${creatorUserIdOf(episode)}"
        followStateByUser.remove(key)
        syncFollowState(episode)
    }

    /**
     * Copies the new collect count and flag into every list item of that series, then restyles the
     * list. The notify flag is passed through unchanged.
     */
    fun applyCollectChange(change: CollectChange, notify: Boolean) {
        episodes().filter { it.seriesId == change.seriesId }.forEach {
            it.seriesVo = it.seriesVo?.copy(collectNum = change.collectNum, isCollect = change.collected)
        }
        listView.applyVideoStyle(change.seriesId, change.collectNum, change.collected, notify)
    }

    fun refreshFollowStatus(episode: SeriesEpisodeList, forced: Boolean) {
        val userKey = currentUserKey()
        val seriesKey = "$userKey/${episode.seriesId}"
        if (!LoginManager.isLoggedIn()) {
            // Logged-out users see the series as not collected, with the episode's own count, or 0
            // if that is missing.
            listView.applyVideoStyle(episode.seriesId, episode.seriesVo?.collectNum ?: 0, false, false)
            return
        }
        // Series this user has already collected locally need no status fetch.
        if (episode.seriesId.isBlank() || followKeys.contains(seriesKey)) return
        if (pendingFollowJobs[seriesKey]?.isActive == true) return
        if (!forced && followRequestKeys.contains(seriesKey)) return
        followRequestKeys.add(seriesKey)
        // The current playCounts value for the key, or 0 if there is none, is passed to the task
        // as a snapshot.
        val snapshot = (playCounts[seriesKey] ?: 0)
        pendingFollowJobs[seriesKey] = owner.lifecycleScope.launch(
            block = CollectStatusTask(episode, this, userKey, seriesKey, snapshot)
        )
    }

    /**
     * Follow state comes from the first of these that applies: the episode's own isFollow value,
     * which also cancels any running fetch and fills the cache; a fetch that is already running;
     * the cache; or a new FollowStatusTask. For example, isFollow 1 with creator "u9" sets the
     * cache entry for "<user>/u9" to true and marks every episode by u9 as followed.
     */
    fun syncFollowState(episode: SeriesEpisodeList) {
        refreshFollowStatus(episode, forced = false)
        if (!LoginManager.isLoggedIn()) return
        val userKey = currentUserKey()
        val seriesKey = "$userKey/${episode.seriesId}"
        val userId = creatorUserIdOf(episode)
        val remoteFollow = episode.seriesVo?.isFollow
        if (remoteFollow != null && userId.isNotBlank()) {
            likeJobs.remove(seriesKey)?.cancel()
            followStateByUser["${userKey}/$userId"] = remoteFollow == 1
            updateFollowForSeries(userId, remoteFollow == 1, false)
            return
        }
        if (likeJobs[seriesKey]?.isActive == true) return
        val cached = followStateByUser["${userKey}/$userId"]
        if (cached != null) {
            updateFollowForSeries(userId, cached, false)
            return
        }
        likeJobs[seriesKey] = owner.lifecycleScope.launch(
            block = FollowStatusTask(this, episode, userKey, seriesKey)
        )
    }

    fun followSeries(episode: SeriesEpisodeList) {
        if (!ensureLoggedIn() || episode.seriesId.isBlank()) return
        val userKey = currentUserKey()
        val seriesKey = "$userKey/${episode.seriesId}"
        // add() returns false when the series is already collected, so repeat taps do nothing.
        // Otherwise the counter rises by one, for example from 0 to 1, and any pending status
        // fetch is cancelled before CollectSeriesTask starts.
        val localCount = followKeys.add(seriesKey)
        if (!localCount) return
        val retained = (playCounts[seriesKey] ?: 0) + 1
        playCounts[seriesKey] = retained
        pendingFollowJobs.remove(seriesKey)?.cancel()
        owner.lifecycleScope.launch(block = CollectSeriesTask(this, episode, userKey, seriesKey))
    }

    fun fetchCreatorInfo(episode: SeriesEpisodeList) {
        if (!ensureLoggedIn()) return
        val userKey = currentUserKey()
        val seriesKey = "$userKey/${episode.seriesId}"
        if (!likeInFlight.add(seriesKey)) return
        owner.lifecycleScope.launch(block = FollowCreatorTask(this, episode, userKey, seriesKey))
    }

    /**
     * While a request for this like is in flight, the method returns true only if immediate is set
     * and the episode is already liked. With immediate set, an already-liked episode returns true
     * without sending a request. In every other case the UI flips before the request is sent:
     * isLike 0 with 10 likes becomes 1 with 11, and isLike 1 with 0 likes becomes 0 with 0 because
     * of coerceAtLeast. The previous values are handed to LikeEpisodeTask.
     */
    fun toggleLike(episode: SeriesEpisodeList, immediate: Boolean): Boolean {
        if (!ensureLoggedIn()) return false
        val userKey = currentUserKey()
        val likeKey = "$userKey/${episode.episodeId}"
        if (likeRequestKeys.contains(likeKey)) {
            return immediate && episode.isLike == 1
        }
        if (immediate && episode.isLike == 1) return true
        val prevLike = episode.isLike
        val prevCount = episode.likeCount
        val liked = if (prevLike == 1) 0 else 1
        likeRequestKeys.add(likeKey)
        updateLikeState(episode, liked, (prevCount + if (liked == 1) 1 else -1).coerceAtLeast(0))
        owner.lifecycleScope.launch(
            block = LikeEpisodeTask(episode, this, userKey, prevCount, prevLike, likeKey)
        )
        return true
    }

    /**
     * The isFollow field changes only on items whose seriesVo already has one, but
     * createUserInfo.followed is set on every item by that creator. Every index in videoList is
     * visited, and updateFollow is called on each view holder that is found.
     */
    fun updateFollowForSeries(userId: String, isFollow: Boolean, updateUi: Boolean) {
        val updated = episodes().filter { creatorUserIdOf(it) == userId }
        updated.forEach { item ->
            item.seriesVo?.let {
                if (it.isFollow != null) {
                    it.isFollow = if (isFollow) 1 else 0
                }
                it.createUserInfo = it.createUserInfo?.copy(followed = if (isFollow) 1 else 0)
            }
        }
        var index = 0
        while (index < listView.videoList.size) {
            listView.findViewHolder(index)?.updateFollow(userId, isFollow, updateUi)
            index++
        }
    }

    /**
     * Updates the passed episode and every list item with the same episodeId, since these may be
     * separate objects. It then refreshes their view holders and posts an EpisodeLikeEvent.
     */
    fun updateLikeState(episode: SeriesEpisodeList, isLike: Int, count: Int) {
        episode.isLike = isLike
        episode.likeCount = count
        episodes().forEachIndexed { index, item ->
            if (item.episodeId == episode.episodeId) {
                item.isLike = isLike
                item.likeCount = count
                listView.findViewHolder(index)?.updateLike(item)
            }
        }
        AppUtils.postEvent(EpisodeLikeEvent(episode.episodeId, isLike, count))
    }

    /**
     * Uses the creator id already stored on the episode if there is one; otherwise it loads the
     * series detail. A non-200 code throws an IllegalStateException carrying the response msg,
     * which showErrorToast can display. The creator is taken from creatorUserProfileVo, or failing
     * that from the detail's seriesVo. It is stored on every item of the series and on the episode
     * itself, and an empty string is returned when there is no creator.
     */
    suspend fun resolveCreatorId(episode: SeriesEpisodeList): String {
        val existing = episode.seriesVo?.createUserInfo?.userId.orEmpty()
        if (existing.isNotBlank()) return existing
        val response = ApiClient.api().getSeriesDetail(episode.seriesId)
        if (response.code != 200) throw IllegalStateException(response.msg.toString())
        val detail = response.data
        val creator = detail.creatorUserProfileVo ?: detail.seriesVo.createUserInfo
        episodes().forEach { item ->
            if (item.seriesId == episode.seriesId) {
                item.seriesVo?.createUserInfo = creator
            }
        }
        episode.seriesVo?.createUserInfo = creator
        return creator?.userId.orEmpty()
    }

    fun isCurrentUserId(userId: String): Boolean = LoginManager.isLoggedIn() && userId == currentUserKey()

    fun showErrorToast(e: Exception) {
        // Shows the message of an IllegalStateException. It falls back to a string resource when
        // the message is blank or the error is of another type.
        AppUtils.showToast((e as? IllegalStateException)?.message.orEmpty().ifBlank {
            listView.context.getString(2131886963)
        })
    }
}
