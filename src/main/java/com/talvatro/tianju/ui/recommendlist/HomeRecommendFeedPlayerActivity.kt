/*
 * Plays a paged feed of recommended episodes that is restored from a saved feed session, and keeps
 * the list's selected page, play progress and the session anchor in step. initViews loads the
 * session from SessionStore using the intent's id. Its stateLiveData then fills the episode list,
 * and page callbacks update the indices, record progress and ask for more pages. Every start or
 * resume is posted with a playRequestToken value, and resetPlaybackRequest bumps that token so a
 * pending request is dropped when the screen pauses, opens another activity, or a profile panel or
 * external display blocks playback. On pause, state save and finish, the current position goes
 * back to the session and into the activity result.
 */
package com.talvatro.tianju.ui.recommendlist

import app.core.App
import app.api.HomeFeedSessions
import app.api.SeriesViewModel
import app.feed.HomeRecommendPlaybackItem
import app.feed.RecommendParser
import app.api.HomeRecommendState
import com.talvatro.tianju.network.bean.SeriesListBean
import app.comment.CommentPanel
import app.player.SeriesDetailSheet
import app.comment.EpisodeFollowManager
import app.comment.EpisodePageActions
import app.comment.FullscreenController
import app.comment.ItemHost
import app.player.LandscapeListModeHost
import app.comment.ProfileSlidePanel
import app.comment.SwipeGestureController
import app.cover.AppUtils
import app.cover.LoginManager
import app.login.LoginTipsLauncher as LoginDialogHelper
import app.feed2.PlayerDefaults
import app.callbacks2.ContentViewModel
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import app.databinding.HomeRecommendFragmentLayoutBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.helper.ExternalDisplayBlocker
import com.talvatro.tianju.ui.helper.ProfileHelper
import com.talvatro.tianju.ui.helper.VideoRewardOverlay

class HomeRecommendFeedPlayerActivity : BaseActivity(), LandscapeListModeHost {

    lateinit var homeRecommendFragmentLayoutBinding: HomeRecommendFragmentLayoutBinding
    lateinit var landscapeListModeController: FullscreenController
    lateinit var detailSheetController: SeriesDetailSheet
    lateinit var commentSheetController: CommentPanel
    lateinit var userProfileSlideHost: ProfileSlidePanel
    private lateinit var gestureController: EpisodeFollowManager
    private lateinit var secondaryDisplayPlaybackGuard: ExternalDisplayBlocker
    lateinit var feedSession: SeriesViewModel
    /**
     * Same order as episodes, so one list index addresses both the feed item (for its feedIndex)
     * and its episode.
     */
    internal var feedItems: List<HomeRecommendPlaybackItem> = emptyList()
    /**
     * Starts at -1 so that the first selected page, even index 0, gets a zero-second play record.
     */
    private var lastPlayedIndex = -1
    private val feedViewModel by lazy { ContentViewModel() }
    /**
     * The index treated as playing. It is clamped or reset into episodes.indices before playback
     * uses it, because the list can shrink when the session emits new items.
     */
    var playingIndex = 0
    /**
     * The page to return to when pendingResumeSeek is set. resumePlayback copies it into
     * playingIndex.
     */
    var lastSelectedIndex = 0
    /**
     * Fallback start position in milliseconds. It is zeroed when a different page is selected and
     * used when the list reports no progress.
     */
    var resumeProgressMs = 0L
    /**
     * Set whenever the screen stops showing the current page (pause, opening another activity,
     * releasing the playing page). resumePlayback clears it only after the item reports ready.
     */
    var pendingResumeSeek = false
    /**
     * Generation counter for posted play requests. A posted block runs only if the token it
     * captured still equals this value.
     */
    private var playRequestToken = 0
    val episodes = mutableListOf<SeriesEpisodeList>()
    val seriesDetailsCache = hashMapOf<String, SeriesDetails>()
    /**
     * Holds the single outstanding details request. A newer showEpisodeDetails call overwrites it,
     * so only the latest one opens a sheet.
     */
    var pendingSeriesId: String? = null
    var pendingEpisode: SeriesEpisodeList? = null
    var currentSeriesDetails: SeriesDetails? = null
    var lastSeriesId: String? = null
    /**
     * Maps series id to the userId string taken from seriesInfo. Its presence also stops
     * ensureSeriesLoaded from requesting again.
     */
    val seriesNameCache = hashMapOf<String, String>()
    /**
     * Ids are only ever added, so each series is requested at most once even if that request never
     * answers.
     */
    val requestedSeriesIds = HashSet<String>()
    private var resumed = false
    /**
     * Last emitted list instance. Used for an identity check so that re-delivery of the same list
     * does not reset the adapter.
     */
    var cachedItems: List<SeriesListBean>? = null

    /**
     * Before leaving, records the selected page and its progress and marks a pending seek, so
     * returning resumes the same page at the same point. The position extra is zero-based: episode
     * 3 becomes 2, and episode 0 is coerced to 0.
     */
    fun openEpisodePlayer(episode: SeriesEpisodeList) {
        val seriesId = episode.seriesId
        if (seriesId.isBlank()) return
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        val index = listView.selectedPosition
        val progressMs = listView.getPlayPosition(index)
        lastSelectedIndex = index
        playingIndex = index
        resumeProgressMs = progressMs
        pendingResumeSeek = true
        // Bumps the token and pauses before the new activity starts, so a start already posted
        // cannot play audio behind it.
        resetPlaybackRequest()
        startActivity(
            Intent(this, EpisodePlayerActivity::class.java)
                .putExtra("seriesId", seriesId)
                .putExtra("position", (episode.episodeNumber - 1).coerceAtLeast(0))
                .putExtra("resumeEpisodeId", episode.episodeId)
                .putExtra("resumeProgressMs", progressMs)
                .putExtra("preferLastWatched", false)
        )
    }

    /**
     * Null before the binding exists or when the selected position is outside episodes, for
     * example -1 while the list is empty.
     */
    fun getCurrentSeriesId(): String? {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return null
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        return episodes.getOrNull(listView.selectedPosition)?.seriesId
    }

    /**
     * Returns the userId string cached for the selected series, or an empty string when the series
     * is unknown or its info has not arrived.
     */
    private fun getCurrentSeriesName(): String {
        val seriesId = getCurrentSeriesId() ?: return ""
        return seriesNameCache[seriesId].orEmpty()
    }

    /**
     * The toolbar stays hidden in fullscreen even when visible is true. Before the fullscreen
     * controller exists, fullscreen is treated as off.
     */
    fun updatePlayerToolbarVisibility(visible: Boolean) {
        (homeRecommendFragmentLayoutBinding.playerToolbar as FrameLayout).isVisible = visible &&
            !(::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen)
    }

    fun ensureSeriesLoaded(seriesId: String) {
        if (seriesId.isBlank()) return
        // HashSet.add returns false for an id already present, so the second and later calls
        // return without reloading.
        if (seriesNameCache.containsKey(seriesId) || !requestedSeriesIds.add(seriesId)) return
        feedViewModel.loadSeriesDetails(seriesId)
    }

    /**
     * The preload is posted to the main-thread queue so it runs after the current page-selection
     * callback finishes.
     */
    fun scheduleSeriesLabelUpdate(userId: String) {
        if (!::userProfileSlideHost.isInitialized || userId.isBlank()) return
        (homeRecommendFragmentLayoutBinding.root as FrameLayout).post { userProfileSlideHost.setUserId(userId) }
    }

    /**
     * Captures the same resume state as openEpisodePlayer so coming back from the details screen
     * restores the page and its progress.
     */
    fun openSeriesDetails(seriesId: String) {
        if (seriesId.isBlank()) return
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        val index = listView.selectedPosition
        lastSelectedIndex = index
        playingIndex = index
        resumeProgressMs = listView.getPlayPosition(index)
        pendingResumeSeek = true
        resetPlaybackRequest()
        startActivity(
            Intent(this, SeriesNewDetailsActivity::class.java)
                .putExtra("seriesId", seriesId)
        )
    }

    private fun setFeedResult() {
        // Does nothing when the snapshot has no current progress, which leaves any earlier result
        // in place.
        val item = feedSession.currentState.anchor ?: return
        val path = Intent()
        setResult(
            RESULT_OK,
            path.putExtra("recommendFeedSessionId", feedSession.id)
                .putExtra("recommendFeedIndex", item.index)
                .putExtra("recommendFeedSeriesId", item.seriesId)
        )
    }

    /**
     * Takes seconds, not milliseconds. Indices outside episodes are ignored, and the second
     * argument of PlayRecordParam is always 0 here.
     */
    private fun recordPlayProgress(index: Int, seconds: Int) {
        val item = episodes.getOrNull(index) ?: return
        feedViewModel.savePlayRecord(PlayRecordParam(item.episodeId, 0, seconds, item.seriesId))
    }

    /**
     * A cache hit opens the sheet at once. Otherwise the request is parked in
     * pendingSeriesId/pendingEpisode, and the seriesDetails observer completes it when the load
     * answers.
     */
    fun showEpisodeDetails(currentEp: SeriesEpisodeList) {
        seriesDetailsCache[currentEp.seriesId]?.let { details ->
            showDetailSheet(details, currentEp)
            return
        }
        pendingSeriesId = currentEp.seriesId
        pendingEpisode = currentEp
        feedViewModel.loadSeriesDetails(currentEp.seriesId)
    }

    fun showDetailSheet(details: SeriesDetails, episode: SeriesEpisodeList) {
        // Skipped while paused or finishing, so a late load answer does not open a sheet over a
        // hidden screen.
        if (!isActiveForPlayback()) return
        currentSeriesDetails = details
        // Looks the episode up by id in the details list. If it is absent, it falls back to
        // episodeNumber - 1, clamped at 0, so episode 5 maps to index 4.
        val episodeIndex = details.episodes.indexOfFirst { it.episodeId == episode.episodeId }.takeIf { it >= 0 }
            ?: (episode.episodeNumber - 1).coerceAtLeast(0)
        detailSheetController.bindDetails(details, episodeIndex)
        // The result comes back through the recommendList observer in initData, which passes it to
        // the detail sheet.
        feedViewModel.loadRecommendList(
            PageRequestParam(6, type = details.seriesVo.type, seriesId = details.seriesVo.seriesId)
        )
        detailSheetController.show()
    }

    /**
     * False until the guard is created in initViews, so early lifecycle calls never count as
     * blocked.
     */
    private fun isSecondaryDisplayBlocking(): Boolean =
        ::secondaryDisplayPlaybackGuard.isInitialized && secondaryDisplayPlaybackGuard.blocking

    /**
     * Playback may start only between onResume and onPause and while the activity is not finishing
     * or destroyed.
     */
    fun isActiveForPlayback(): Boolean = resumed && !isFinishing && !isDestroyed

    private fun hasPlayableCurrentItem(): Boolean {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized || episodes.isEmpty()) return false
        // Clamps a stale index to the list: with 5 episodes, playingIndex 7 checks item 4.
        val index = playingIndex.coerceIn(0, episodes.lastIndex)
        return (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).isPlayerReadyAt(index)
    }

    private fun prepareListForPlayback() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized || episodes.isEmpty()) return
        // An out-of-range index is reset before the active check, so a later call starts from a
        // valid page even if this one returns early.
        if (playingIndex !in episodes.indices) playingIndex = 0
        if (!isActiveForPlayback()) return
        // Autoplay is turned off so the only start is the token-checked post below, after the
        // start position and scroll are set.
        PlayerDefaults.enterFullScreenAutoPlay = false
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).autoPlayNext = false
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).refreshVisibleItems()
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setClearScreenEnabled(false)
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        // Sets the seek target before scrolling and preparing, so the prepared item opens at
        // resumeProgressMs instead of at 0.
        listView.setStartPosition(playingIndex, resumeProgressMs)
        listView.jumpToPosition(playingIndex)
        listView.rebindPlayerAt(playingIndex)
        val token = playRequestToken
        (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
            // The token may have been bumped by pause or navigation between posting and running,
            // and the activity may have stopped being active.
            if (token == playRequestToken && isActiveForPlayback()) listView.seekAndPlayAt(playingIndex, resumeProgressMs)
        }
    }

    // Invalidates posted play requests and pauses the list.
    fun resetPlaybackRequest() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        playRequestToken++
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        // Follows the list's actual selection when it is in range, so the next resume targets the
        // page the user is looking at. A selection of -1 is coerced to 0.
        val selected = listView.selectedPosition.coerceAtLeast(0)
        if (selected in episodes.indices) playingIndex = selected
        listView.pausePlayback()
    }

    /**
     * Checks the conditions in order. A blocking display or a visible profile panel pauses
     * outright. A drag in progress or a showing playback overlay leaves things untouched until a
     * later call.
     */
    fun resumePlayback() {
        if (!isActiveForPlayback() || episodes.isEmpty()) return
        if (isSecondaryDisplayBlocking()) {
            resetPlaybackRequest()
            return
        }
        if (::userProfileSlideHost.isInitialized && userProfileSlideHost.isShowing) {
            resetPlaybackRequest()
            return
        }
        if (::homeRecommendFragmentLayoutBinding.isInitialized) {
            val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
            if (listView.isDragging) return
            // A held speed gesture on the page in view counts as a showing playback overlay.
            if (listView.currentHolder?.isSpeedActive() == true) return
        }
        if (pendingResumeSeek) {
            // Restores the remembered page, clamped: lastSelectedIndex 9 with 6 episodes becomes
            // 5.
            playingIndex = lastSelectedIndex.coerceIn(0, episodes.lastIndex)
            prepareListForPlayback()
            // If the item is not ready yet, this method reposts itself with the current token. It
            // retries every main-loop turn until the item is ready or the token changes.
            if (!hasPlayableCurrentItem()) {
                val token = playRequestToken
                (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
                    if (token == playRequestToken && isActiveForPlayback()) resumePlayback()
                }
            } else {
                // Cleared only once the item is ready, so a failed attempt leaves the seek pending
                // for the next resume.
                pendingResumeSeek = false
            }
        } else if (isSecondaryDisplayBlocking()) {
            resetPlaybackRequest()
        } else if (playingIndex in episodes.indices) {
            // Prefers the list's own progress. If the list reports 0, for example after recycling,
            // the stored resumeProgressMs such as 42000 is used instead.
            val actual = (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView)
                .getPlayPosition(playingIndex).takeIf { it > 0L } ?: resumeProgressMs
            val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
            listView.setStartPosition(playingIndex, actual)
            val token = playRequestToken
            (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
                if (token == playRequestToken && isActiveForPlayback()) listView.seekAndPlayAt(playingIndex, actual)
            }
        }
    }

    /**
     * Drops the attempt when the token has moved on. Otherwise it resumes if still active, or
     * pauses and invalidates if not.
     */
    private fun resumePlaybackIfCurrent(token: Int, activity: HomeRecommendFeedPlayerActivity) {
        if (token != activity.playRequestToken) return
        if (activity.isActiveForPlayback() && activity.resumed) activity.resumePlayback() else activity.resetPlaybackRequest()
    }

    /**
     * Returns silently before the session or binding exists, or when no feed item sits at the
     * selection, so calls from finish and state saving are safe during early exits.
     */
    private fun saveCurrentFeedState() {
        if (!::feedSession.isInitialized) return
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        val index = (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).selectedPosition
        val item = feedItems.getOrNull(index) ?: return
        playingIndex = index
        lastSelectedIndex = index
        resumeProgressMs = (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getPlayPosition(index)
        val progressMs = resumeProgressMs
        // The anchor uses the item's feedIndex, its position in the session, not the list index.
        feedSession.selectRecord(item.feedIndex, progressMs)
        val session = feedSession
        HomeFeedSessions.saveSession(session, true)
        // Writes the activity result after the session save, so the caller gets the same index and
        // series that were stored.
        setFeedResult()
    }

    /**
     * Any blocking condition or an inactive screen invalidates and pauses instead of resuming.
     */
    fun scheduleResumeCheck() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        if (isSecondaryDisplayBlocking()) {
            resetPlaybackRequest()
            return
        }
        if (!isActiveForPlayback() || !resumed) {
            resetPlaybackRequest()
            return
        }
        val token = playRequestToken
        if (resumed) {
            // Tries once right away and once more after queued main-thread work, both with the
            // same token. A pause or reset in between cancels the second try.
            resumePlaybackIfCurrent(token, this)
            (homeRecommendFragmentLayoutBinding.root as FrameLayout).post { resumePlaybackIfCurrent(token, this) }
        } else {
            (homeRecommendFragmentLayoutBinding.root as FrameLayout).post { resetPlaybackRequest() }
        }
    }

    fun onFeedPageSelected(index: Int) {
        val item = feedItems.getOrNull(index) ?: return
        // A move to a different page starts it from 0. Reselecting the playing page keeps its
        // progress.
        if (playingIndex != index) resumeProgressMs = 0L
        playingIndex = index
        lastSelectedIndex = index
        feedSession.selectRecord(item.feedIndex, 0L)
        setFeedResult()
        // Records a zero-second entry only on the first selection of each distinct page, not when
        // the same page is reported again.
        if (lastPlayedIndex != index) {
            lastPlayedIndex = index
            recordPlayProgress(index, 0)
        }
        ensureSeriesLoaded(item.episode.seriesId)
        // The cached userId string is what scheduleSeriesLabelUpdate preloads. Nothing happens
        // until seriesInfo has filled the cache.
        getCurrentSeriesName().takeIf(String::isNotBlank)?.let(::scheduleSeriesLabelUpdate)
        // An open profile panel is switched to the new page's userId.
        if (::userProfileSlideHost.isInitialized && userProfileSlideHost.isShowing) {
            getCurrentSeriesName().takeIf(String::isNotBlank)?.let { userProfileSlideHost.updateUserId(it) }
        }
        // Request the next page when nearing the end of the loaded list.
        if (resumed && index >= episodes.size - 3) feedSession.loadMore()
    }

    /**
     * Called by the list through the LandscapeListModeHost registration made in initViews.
     */
    override fun exitLandscapeListMode() {
        if (::landscapeListModeController.isInitialized) landscapeListModeController.hide()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        window.addFlags(8192)
        // initViews finished without a session, so there is nothing to resume or refresh.
        if (!::feedSession.isInitialized) return
        if (::homeRecommendFragmentLayoutBinding.isInitialized && episodes.isNotEmpty()) {
            // Like states recorded on other screens are applied first, and each changed page is
            // redrawn. scheduleResumeCheck then runs with resumed already true.
            AppUtils.runEach(episodes) { index, episode ->
                (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getViewHolder(index)?.updateLike(episode)
            }
        }
        scheduleResumeCheck()
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).updateVisibleItemsPlayback()
    }

    override fun onPause() {
        // Saved before resumed is cleared, while the list still reports the live selection and
        // progress.
        saveCurrentFeedState()
        pendingResumeSeek = true
        resumed = false
        // Progress is stored in whole seconds: 65400 ms is saved as 65.
        if (playingIndex in episodes.indices) recordPlayProgress(
            playingIndex,
            ((homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getPlayPosition(playingIndex) / 1000L).toInt()
        )
        // Bumps the token so posted starts and resume retries do nothing while paused.
        resetPlaybackRequest()
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus can restore system bars, so fullscreen is applied again.
        if (::landscapeListModeController.isInitialized && hasFocus && landscapeListModeController.fullscreen) {
            landscapeListModeController.hide()
        }
    }

    override fun initData() {
        feedViewModel.recommendList.observe(this) { list ->
            if (::detailSheetController.isInitialized) detailSheetController.similarAdapter.setList(list)
        }
        feedViewModel.seriesInfo.observe(this) { detail: SeriesDetails? ->
            val seriesId = detail?.seriesVo?.seriesId ?: return@observe
            // The cached value is the series' userId as text. getCurrentSeriesName returns it, and
            // the profile panel uses it.
            seriesNameCache[seriesId] = detail.seriesVo.userId.toString()
        }
        feedViewModel.seriesDetails.observe(this) { detail: SeriesDetails? ->
            if (detail == null) return@observe
            val seriesId = detail.seriesVo.seriesId
            seriesDetailsCache[seriesId] = detail
            // Every answer is cached. Only an answer for the pending series opens the sheet, and
            // the pending fields are cleared first so the request completes only once.
            if (pendingSeriesId == seriesId) {
                val ep = pendingEpisode
                pendingSeriesId = null
                pendingEpisode = null
                if (ep != null) showDetailSheet(detail, ep)
            }
        }
        feedViewModel.collectState.observe(this) { collected: Boolean? ->
            if (::detailSheetController.isInitialized) detailSheetController.setFavorite(collected == true)
        }
        App.getInstance().appEvent.observeEvent(this) { visible: Boolean? -> updatePlayerToolbarVisibility(visible == true) }
        if (::feedSession.isInitialized) {
            feedSession.state.observe(this) { state: HomeRecommendState ->
                val records = state.snapshot.records
                if (records === cachedItems) return@observe
                cachedItems = records
                val items = RecommendParser.toPlaybackItems(records)
                // The first pages shown open at the record the session is anchored to (the one the
                // user opened), matched by its feed index, at the anchor's progress.
                val anchor = state.snapshot.anchor
                val anchorPosition = items.indexOfFirst { it.feedIndex == state.snapshot.findAnchorIndex() }
                if (feedItems.isEmpty() && anchor != null && anchorPosition >= 0) {
                    playingIndex = anchorPosition
                    lastSelectedIndex = anchorPosition
                    resumeProgressMs = anchor.progressMs
                }
                feedItems = items
                episodes.clear()
                // Episodes are rebuilt from the items in the same order, keeping feedItems and
                // episodes index-aligned.
                episodes.addAll(items.map(HomeRecommendPlaybackItem::episode))
                val listView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
                listView.setStartPosition(lastSelectedIndex, resumeProgressMs)
                listView.replaceList(episodes, lastSelectedIndex, null)
            }
            val holder = feedSession
            // Loads only while the session holds no records and no load is under way, so an
            // already-loaded session is reused.
            if (holder.currentState.records.isEmpty()) {
                val state = holder.state.value
                if (state == null || !state.loading) holder.reload(true)
            }
        }
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        setupEdgeToEdge()
        setLightStatusBars(false)
        // Each required view is looked up in turn, and id tracks the current lookup, so the
        // exception below names the first missing view.
        val inflated = layoutInflater.inflate(R.layout.home_recommend_fragment_layout, null as ViewGroup?, false)
        var id = R.id.aui_video_list_view
        val videoFunctionListView = inflated.findViewById<AUIVideoFunctionListView?>(id)
        if (videoFunctionListView != null) {
            id = R.id.back_button
            val imageButton = inflated.findViewById<ImageButton?>(id)
            if (imageButton != null) {
                id = R.id.content_layer
                val coordinatorLayout = inflated.findViewById<CoordinatorLayout?>(id)
                if (coordinatorLayout != null) {
                    id = R.id.load_progress
                    val progressBar = inflated.findViewById<ProgressBar?>(id)
                    if (progressBar != null) {
                        id = R.id.load_progress_text
                        val textView = inflated.findViewById<TextView?>(id)
                        if (textView != null) {
                            id = R.id.more_text
                            val textView2 = inflated.findViewById<TextView?>(id)
                            if (textView2 != null) {
                                // The layout's root must be a FrameLayout. The cast throws
                                // otherwise.
                                val frameLayout = inflated as FrameLayout
                                id = R.id.player_toolbar
                                val frameLayout2 = inflated.findViewById<FrameLayout?>(id)
                                if (frameLayout2 != null) {
                                    id = R.id.profile_overlay
                                    val frameLayout3 = inflated.findViewById<FrameLayout?>(id)
                                    if (frameLayout3 != null) {
                                        this.homeRecommendFragmentLayoutBinding = HomeRecommendFragmentLayoutBinding(
                                            5,
                                            frameLayout,
                                            videoFunctionListView,
                                            coordinatorLayout,
                                            frameLayout,
                                            imageButton,
                                            progressBar,
                                            textView,
                                            textView2,
                                            frameLayout2,
                                            frameLayout3
                                        )
                                        // Window insets go to the root FrameLayout, which is also
                                        // passed to the binding.
                                        applyWindowInsets(frameLayout)
                                        return this.homeRecommendFragmentLayoutBinding.root as FrameLayout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflated.getResources()
            .getResourceName(id))
    }

    override fun initViews() {
        val stringExtra = intent.getStringExtra("recommendFeedSessionId")
        val loaded = HomeFeedSessions.loadSession(stringExtra)
        // Without a stored session the activity closes before any listener is attached. The
        // lifecycle methods guard on feedSession for this case.
        if (loaded == null) {
            finish()
            return
        }
        feedSession = loaded
        (homeRecommendFragmentLayoutBinding.backButton as ImageButton).setOnClickListener { finish() }
        (homeRecommendFragmentLayoutBinding.moreText as TextView).setOnClickListener {
            val id = getCurrentSeriesId() ?: return@setOnClickListener
            openSeriesDetails(id)
        }
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnFeedPageSelectedListener { position: Int? ->
            onFeedPageSelected(
                position ?: return@setOnFeedPageSelectedListener
            )
        }
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnFeedPageReleasedListener { position: Int? ->
            if (position == playingIndex) pendingResumeSeek = true
            if (playingIndex in episodes.indices) recordPlayProgress(
                playingIndex,
                ((homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getPlayPosition(playingIndex) / 1000L).toInt()
            )
        }
        VideoRewardOverlay(
            this,
            homeRecommendFragmentLayoutBinding.contentLayer as CoordinatorLayout,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        )
        window.addFlags(128)
        window.setFlags(8192, 8192)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).autoPlayNext = false
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setSeekBarAboveUpdateBar(true)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setDoubleTapLikeEnabled(true)
        // The lambdas run on each call, so they read the current sheet state and selected series
        // rather than values captured at setup.
        gestureController = EpisodeFollowManager(
            this,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView,
            { episodes },
            {
                // Likes and follows need a signed-in user; without one the login tips show.
                LoginManager.isLoggedIn() || run { LoginDialogHelper.showLoginTips(this, null, null); false }
            })
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setRefreshLayoutEnable(false)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setPlaybackAllowedDelegate {
            val position = (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).selectedPosition
            resumed && position >= 0 && position < episodes.size
        }
        landscapeListModeController =
            FullscreenController(this, homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView) {
                // The screen's chrome in landscape fullscreen: hiding it hides the top bar, reset
                // brings it back.
                object : ItemHost {
                    override fun getView(): View = homeRecommendFragmentLayoutBinding.playerToolbar as FrameLayout
                    override fun hide() = updatePlayerToolbarVisibility(false)
                    override fun reset() = updatePlayerToolbarVisibility(true)
                }
            }
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setLandscapeListModeHost(this)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).updateVisibleItemsPlayback()
        // The callbacks restore the toolbar, reschedule resume when the sheet closes, open the
        // episode player at a picked episode (a locked one too: the player asks for payment) and
        // open a picked or titled series' details.
        detailSheetController = SeriesDetailSheet(
            this,
            homeRecommendFragmentLayoutBinding.contentLayer as CoordinatorLayout,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView,
            feedViewModel,
            listOf(homeRecommendFragmentLayoutBinding.playerToolbar as FrameLayout),
            { updatePlayerToolbarVisibility(true) },
            { visible -> if (!visible) scheduleResumeCheck() },
            { index -> currentSeriesDetails?.episodes?.getOrNull(index)?.let { openEpisodePlayer(it) } },
            { index -> currentSeriesDetails?.episodes?.getOrNull(index)?.let { openEpisodePlayer(it) } },
            { series -> openSeriesDetails(series.seriesId) },
            { seriesId -> openSeriesDetails(seriesId) },
        )
        detailSheetController.setup()
        commentSheetController = CommentPanel(
            this,
            this,
            homeRecommendFragmentLayoutBinding.contentLayer as CoordinatorLayout,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView,
            listOf(homeRecommendFragmentLayoutBinding.playerToolbar as FrameLayout),
            { updatePlayerToolbarVisibility(true) },
            { hidden -> updatePlayerToolbarVisibility(hidden) },
        )
        commentSheetController.setUpSheet()
        EpisodePageActions(gestureController, commentSheetController) { userProfileSlideHost }.attach()
        val videoListView = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        val profileOverlay = homeRecommendFragmentLayoutBinding.profileOverlay as FrameLayout
        val chromeViews = listOf<ViewGroup>(
            homeRecommendFragmentLayoutBinding.contentLayer as CoordinatorLayout,
            homeRecommendFragmentLayoutBinding.playerToolbar as FrameLayout
        )
        val slideHost = ProfileSlidePanel(
            this,
            this,
            chromeViews,
            profileOverlay,
            supportFragmentManager,
            { },
            { scheduleResumeCheck() }
        )
        // The overlay starts hidden, and its preparation is posted so it runs after the view is
        // attached.
        profileOverlay.visibility = View.GONE
        profileOverlay.post { slideHost.reset() }
        userProfileSlideHost = slideHost
        // Gives the gesture controller the current userId lookup, the pause and resume entry
        // points, and the list's drag state.
        SwipeGestureController(
            slideHost,
            { getCurrentSeriesName() },
            { resetPlaybackRequest() },
            { scheduleResumeCheck() },
            { videoListView.isDragging }
        ).attach(profileOverlay)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnVideoAreaSheetDismissListener {
            // A tap on the video closes an open detail sheet (and playback goes on) instead of
            // pausing; with no sheet open the tap is the list's own.
            if (::detailSheetController.isInitialized && detailSheetController.opened) {
                detailSheetController.expand(null)
                resumePlayback()
                true
            } else {
                false
            }
        }
        // Back leaves fullscreen first and closes the activity only when not fullscreen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (landscapeListModeController.fullscreen) landscapeListModeController.hide() else finish()
            }
        })
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnRefreshListener { feedSession.reload(true) }
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setListItemViewListener { showEpisodeDetails(it) }
        // The guard pauses through resetPlaybackRequest and asks for a resume through
        // scheduleResumeCheck when it clears.
        secondaryDisplayPlaybackGuard = ExternalDisplayBlocker(
            this, this, homeRecommendFragmentLayoutBinding.flRecommendRoot as FrameLayout,
            { scheduleResumeCheck() },
            { resetPlaybackRequest() })
        // Resumes playback through the same token-checked path.
        ProfileHelper(this, this) { scheduleResumeCheck() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the stored session anchor current whenever Android saves instance state.
        saveCurrentFeedState()
        super.onSaveInstanceState(outState)
    }

    override fun finish() {
        // Every finish path, including back and the back button, writes the session and the
        // result. setResult must come before super.finish for the caller to receive it.
        saveCurrentFeedState()
        super.finish()
    }

    override fun onDestroy() {
        // Resets the profile panel and restores the toolbar if a sheet was still hiding it.
        if (::userProfileSlideHost.isInitialized) userProfileSlideHost.reset()
        if (::commentSheetController.isInitialized) {
            if (commentSheetController.sheetController.isExpended) updatePlayerToolbarVisibility(true)
            commentSheetController.release()
        }
        if (::detailSheetController.isInitialized && detailSheetController.opened) updatePlayerToolbarVisibility(true)
        // Fullscreen is left on a configuration change so it carries over. Otherwise it is exited
        // on destroy.
        if (!isChangingConfigurations && ::landscapeListModeController.isInitialized &&
            landscapeListModeController.fullscreen
        ) landscapeListModeController.hide()
        // Page listeners are cleared before super.onDestroy so late list callbacks cannot reach
        // this activity's state.
        if (::homeRecommendFragmentLayoutBinding.isInitialized) {
            (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnFeedPageSelectedListener(null)
            (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnFeedPageReleasedListener(null)
        }
        super.onDestroy()
        // The list is released last, after the superclass teardown.
        if (::homeRecommendFragmentLayoutBinding.isInitialized) {
            (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).resetAllPlayers()
        }
    }
}
