/*
 * Runs a vertically paged list that plays one episode per page. It decides when the selected
 * page's player may start, pause, seek or move on, and keeps progress views, the watch timer and
 * the play record in step. Page-selection and focus callbacks from the base list pass through
 * isPlaybackAllowed and canPlayAt before a player is started; when either check fails, the page or
 * every player is paused instead. The shared preload state behind preloadHolder is reset in init
 * and moved to the chosen index by replaceList and rebindPlayerAt, and appendList adds episodes to
 * it under its lock. Player info events feed the progress views and the global
 * PlayRecordRepository and WatchTimeTracker objects, which many methods here read and change. The
 * detail sheet fields reshape and fade the selected page through applyCollapseEffect and change
 * whether pooled players loop.
 */
package com.talvatro.tianju.ui.recommendlist

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.series.SeriesActionCallback
import com.aliyun.loader.MediaLoader
import com.aliyun.player.AliPlayerGlobalSettings
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.bumptech.glide.Glide
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView
import com.talvatro.tianju.AUIVideoListCommon.adapter.AUIVideoListLayoutManager
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager
import mode.ViewType
import diff.ItemDiffCallback
import app.episode.list.EpisodeListAdapter
import app.ui.episode.EpisodeViewHolder
import app.ui.episode.PlaybackListener
import event.PlaybackStoppedEvent
import app.exposure.EpisodeProgressTrack
import app.exposure.EpisodeViewTrack
import app.exposure.SensorsTracker
import app.player.ui.PlayerViewHolder as PlayerEpisodeViewHolder
import app.player.ui.PlayerListAdapter
import app.player.ui.FunctionListHolder as PlayerViewHolder
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.holder.ValueHolder
import playback.AliPlayerPreload
import playback.AliPlayerPreloadHolder
import playback.FeedItemState
import playback.PreloadStatusListener
import app.player.EpisodeListLoader2
import player.EpisodePlayGate
import player.EpisodePlaybackStartedListener
import player.EpisodePlayerCallbacks
import player.EpisodePlayerRunnable
import player.EpisodeRecordCallback
import player.FeedPageReleasedListener
import player.FeedPageSelectedListener
import player.HolderPlayerCallback
import app.player.LandscapeListModeHost
import player.PendingPlayRunnable
import app.player.PlaybackGuard
import player.RefreshDoneRunnable
import app.player.SelectionListener
import player.SelectionRunnable
import app.player.SuppressClickRunnable
import app.player.ViewPostRunnable
import app.cover.AppUtils as AppPreferences
import app.cover.PlayRecordRepository
import app.cover.WatchTimeTracker
import stats.FeedPlayStats
import storage.StorageUtils

/**
 * Open so subclasses can add behaviour, but nearly every base-list hook overridden here is final,
 * so the playback flow below cannot be replaced by a subclass.
 */
open class AUIVideoFunctionListView(
    context: Context,
    attrs: AttributeSet?
) : AUIVideoListView(context, attrs) {

    companion object {
        const val DEFAULT_POSITION = 0

        /**
         * Sets the bar's max from getVideoDuration, then clamps the shown progress to that max.
         * For example, with a max of 60000 a position of 75000 shows as 60000. A missing bar or a
         * negative position changes nothing, and a bar whose max is still 0 gets no progress.
         */
        @JvmStatic
        fun updateProgressBar(holder: EpisodeViewHolder, position: Long) {
            val progressBar = holder.progressBar
            if (progressBar != null && position >= 0L) {
                val duration = getVideoDuration(holder)
                if (duration > 0L) {
                    progressBar.setMax(duration.toInt())
                }
                if (progressBar.getMax() > 0) {
                    progressBar.setProgress(min(position, progressBar.getMax().toLong()).toInt())
                }
            }
        }

        /**
         * Prefers the live player's duration. If there is no player or it does not yet report a
         * positive duration, it falls back to the bar's max, which updateDuration and
         * setBufferedPosition set from earlier durations. A result of 0 means the duration is
         * unknown.
         */
        @JvmStatic
        fun getVideoDuration(holder: EpisodeViewHolder): Long {
            val player = PlayerListAdapter.extractPlayer(holder)
            if (player != null) {
                val aliPlayer = player.player
                if (aliPlayer != null) {
                    val duration = aliPlayer.duration
                    if (duration > 0L) return duration
                }
            }
            val progressBar = holder.progressBar
            if (progressBar != null && progressBar.getMax() > 0) {
                return progressBar.getMax().toLong()
            }
            return 0L
        }
    }

    /**
     * canPlayAt casts this to EpisodePlayerCallbacks to reach the activity, so any gate set here
     * must be one. When it is null, every position may play.
     */
    @JvmField
    var episodePlayGate: EpisodePlayGate? = null
    /**
     * A second veto read by isPlaybackAllowed. A null value counts as allowed.
     */
    @JvmField
    var playbackAllowedDelegate: PlaybackGuard? = null
    @JvmField
    var landscapeListModeHost: LandscapeListModeHost? = null
    /**
     * True while the detail sheet is open. It stops onPlayCompleted from advancing, keeps looping
     * on in applyLoopSetting when autoPlayNext is set, lets updateCollapseAt reshape the page, and
     * makes a play/pause tap try to dismiss the sheet first.
     */
    @JvmField
    var detailSheetExpanded = false
    /**
     * How far the sheet is open, read as 0 to 1 by applyCollapseEffect. updateCollapseAt treats
     * values at or below 0.001 as closed.
     */
    @JvmField
    var expandProgress = 0f
    /**
     * The number of pixels the page loses at full expansion when useFixedOffset is true.
     */
    @JvmField
    var collapsedOffset: Int = 0
    /**
     * The page height used by the collapse math. A value of 0 or less falls back to the item
     * view's height, and then to the screen height.
     */
    @JvmField
    var fallbackHeight: Int = 0
    /**
     * Chooses collapsedOffset instead of the proportional shrink in applyCollapseEffect.
     */
    @JvmField
    var useFixedOffset: Boolean = false
    /**
     * Set by createAdapter. Most methods return early or skip their adapter work while this is
     * null.
     */
    @JvmField
    var adapter: PlayerListAdapter? = null
    /**
     * When true, a finished page scrolls on to the next one. refreshConfig copies this from
     * episodeMode.
     */
    @JvmField
    var autoPlayNext = false
    /**
     * Set by createLayoutManager. The visible-range loops below read it and do nothing while it is
     * null.
     */
    @JvmField
    var layoutManager: AUIVideoFunctionListLayoutManager? = null
    /**
     * While true, onPageSelected ignores every call. smoothSelect sets it before jumping to a
     * position.
     */
    @JvmField
    var pageChangeSuppressed = false
    /**
     * While true, seekAndPlayAt returns right after its permission check. smoothSelect sets it.
     */
    @JvmField
    var positionLocked = false
    /**
     * Increased on every pausePlayback. seekAndPlayAt hands the value it has at posting time to
     * its deferred PendingPlayRunnable, so a pause in between leaves the two values different.
     */
    @JvmField
    var switchCounter = 0
    /**
     * Told the new position on every page change that is not suppressed.
     */
    @JvmField
    var feedPageSelectedListener: FeedPageSelectedListener? = null
    /**
     * Told the position after onPlayerStopped has saved that page's progress and published the
     * stop event.
     */
    @JvmField
    var feedPageReleasedListener: FeedPageReleasedListener? = null
    /**
     * notifyPlaybackStarted casts this to EpisodePlayerCallbacks, so any listener set here must be
     * one.
     */
    @JvmField
    var playbackStartedListener: EpisodePlaybackStartedListener? = null
    /**
     * Receives item clicks from onSeekBarOrFlag and every episode notice forwarded at the end of
     * this class.
     */
    @JvmField
    var listItemViewListener: SeriesActionCallback? = null
    /**
     * Asked to dismiss the sheet when a play/pause tap arrives while the sheet is open. A true
     * result consumes the tap.
     */
    @JvmField
    var videoAreaSheetDismissListener: SelectionListener? = null
    /**
     * The loop flag given to pooled players. applyLoopSetting turns it back to true while
     * autoPlayNext is set and the sheet is open.
     */
    @JvmField
    var loopEnabled = true
    /** Whether nearing the end of the list asks the load-more listener for more (see refreshConfig). */
    @JvmField
    var loadMoreEnabled = true
    /** Episode mode plays a series' episodes one after the next instead of looping each (see refreshConfig). */
    @JvmField
    var episodeMode = false
    /** False from replaceList's caller handing in a list until onAdapterReady. */
    @JvmField
    var adapterCommitted = false
    /** While false nothing starts playing (see isPlaybackAllowed). */
    @JvmField
    var playerActive = true
    /**
     * Starts true. Only rebindPlayerAt and seekAndPlayAt set it to false. pausePlayback and
     * pauseAllAndStop set it back to true, as do the page callbacks when playback is not allowed.
     * While it is true, page callbacks pause instead of play, and position info is ignored.
     */
    @JvmField
    var paused = true
    /**
     * Kept so resetAllPlayers can clear Glide's memory cache with it.
     */
    @JvmField
    val viewContext: Context = context
    /**
     * Its state is the shared AliPlayerPreloadHolder.instance until resetAllPlayers sets it to
     * null. seekAndPlayAt puts the instance back.
     */
    @JvmField
    val preloadHolder: EpisodeListLoader2

    /**
     * Resets the shared preload state before use. It cancels pending loads, detaches the old media
     * loader's listener, clears the index, the episode list and the loaded ids, and then attaches
     * the MediaLoader singleton with a listener bound to that state. Because the state is one
     * shared instance, the reset reaches everything else that holds it.
     */
    init {
        val holder = EpisodeListLoader2()
        val preload = AliPlayerPreloadHolder.instance
        holder.state = preload
        Log.i("[AUI]AliPlayerPreload", "[API][INIT]")
        Log.i("[AUI]AliPlayerPreload", "[API][RELEASE]")
        preload.cancelAll()
        val oldLoader = preload.mediaLoader
        if (oldLoader != null) {
            oldLoader.setOnLoadStatusListener(null)
            preload.mediaLoader = null
        }
        // Leaves no index current until replaceList or rebindPlayerAt calls moveTo.
        preload.currentIndex = -1
        preload.episodes.clear()
        preload.loadedIds.clear()
        val mediaLoader = MediaLoader.getInstance()
        preload.mediaLoader = mediaLoader
        mediaLoader.setOnLoadStatusListener(PreloadStatusListener(preload))
        // Local caching is turned on only when a cache directory exists. The cache-clearing limits
        // below are set either way.
        val cacheDir = StorageUtils.getVideoCacheDir(context)
        if (cacheDir != null) {
            AliPlayerGlobalSettings.enableLocalCache(true, 10240, cacheDir.absolutePath)
        }
        AliPlayerGlobalSettings.setCacheFileClearConfig(43200L, 20480L, 0L)
        preloadHolder = holder
    }

    override fun getViewType(): ViewType = ViewType.FUNCTION_LIST

    /**
     * Both selection positions start as NO_POSITION, so no page counts as selected until
     * replaceList or smoothSelect sets one.
     */
    final override fun createLayoutManager(): AUIVideoListLayoutManager {
        val manager = AUIVideoFunctionListLayoutManager()
        manager.currentSelectPosition = RecyclerView.NO_POSITION
        manager.prevSelectPosition = RecyclerView.NO_POSITION
        manager.verticalScrollEnabled = true
        layoutManager = manager
        return manager
    }

    /**
     * Keeps the typed adapter in the field, so later calls can reach its players map and pool
     * without a cast.
     */
    final override fun createAdapter(): EpisodeListAdapter = PlayerListAdapter(ItemDiffCallback(12)).also { adapter = it }

    fun setOnEpisodePlayGateListener(listener: EpisodePlayGate?) { episodePlayGate = listener }

    /**
     * The page at index opens at positionMs: the adapter seeks its player when that page attaches.
     * A position of 0 or less starts it from the beginning.
     */
    fun setStartPosition(index: Int, positionMs: Long) {
        val listAdapter = adapter ?: return
        listAdapter.pendingSeekIndex = index
        listAdapter.pendingSeekPosition = positionMs
    }

    /** Whether the user's finger is paging the list right now. */
    val isDragging: Boolean
        get() = recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING

    /**
     * Clamps startIndex into the new list: 7 on a 5-item list becomes 4, and -2 becomes 0. Both
     * selection positions and the loader's pending index are set before the base class swaps the
     * data. An empty list skips this and keeps the previous selection, but the base swap, the
     * loader update and the loop setting still run.
     */
    final override fun replaceList(newList: List<SeriesEpisodeList>, startIndex: Int, callback: Runnable?) {
        if (!newList.isEmpty()) {
            val safeIndex = max(0, min(startIndex, newList.size - 1))
            (layoutManager as? AUIVideoFunctionListLayoutManager)?.let { m ->
                m.prevSelectPosition = safeIndex
                m.currentSelectPosition = safeIndex
            }
            val holder = preloadHolder
            holder.pendingPosition = safeIndex
            val preload = holder.state as AliPlayerPreload?
            if (preload != null) {
                // The index is reset and moved while holding the preload's lock, the same lock
                // appendList takes when it grows the episode list.
                synchronized(preload) {
                    preload.currentIndex = -1
                    preload.moveTo(safeIndex)
                }
            }
        }
        super.replaceList(newList, startIndex, callback)
        // The loader receives the full list only after the base class holds it. Then the pool's
        // loop flag is applied again.
        preloadHolder.updateList(newList)
        applyLoopSetting()
    }

    final override fun replaceListUnused(newList: List<SeriesEpisodeList>) {
        throw NullPointerException()
    }

    /**
     * Only the new items are added to the preload state's episode list. preloadHolder.updateList
     * is called from replaceList, not from here.
     */
    final override fun appendList(newList: List<SeriesEpisodeList>) {
        super.appendList(newList)
        val preload = preloadHolder.state as AliPlayerPreload?
        if (preload != null) {
            synchronized(preload) {
                preload.episodes.addAll(newList)
                Log.i("[AUI]AliPlayerPreload", "[API][ADD][" + preload.episodes + "]")
            }
        }
    }

    /**
     * Runs on every page change unless pageChangeSuppressed is set. If playing is allowed and the
     * episode is playable, it pauses the other players, pre-binds this page's player, points the
     * play record at the episode and posts a deferred start. A locked episode is paused instead,
     * and canPlayAt may open the pay dialog for it. When playing is not allowed at all, everything
     * pauses.
     */
    final override fun onPageSelected(position: Int) {
        if (pageChangeSuppressed) return
        super.onPageSelected(position)
        // Closes the earlier episode's watch session before updateRecentPlayState below points the
        // record at the new episode.
        finishTrackingEpisode()
        updateVisibleItemsPlayback()
        (layoutManager as? AUIVideoFunctionListLayoutManager)?.let { it.prevSelectPosition = RecyclerView.NO_POSITION }
        feedPageSelectedListener?.onFeedPageSelected(position)
        ProjectApplication.viewModel.selectedEpisodePosition.emit(position)
        val holder = getViewHolder(position)
        if (!paused && isPlaybackAllowed()) {
            if (!canPlayAt(position)) {
                pausePlayerAt(position, holder)
                updateCollapseAt(position)
                return
            }
            adapter?.pauseOthers(position)
            preloadHolder.preBindPlayers(position, holder)
            // PlayerEpisodeViewHolder pages show progress through their layers overlay, as
            // onPlayerInfo shows, so only the other holders get the plain progress bar.
            if (holder != null && holder !is PlayerEpisodeViewHolder) {
                holder.showProgressBar()
            }
            updateCollapseAt(position)
            updateRecentPlayState(position)
            // The actual start is posted to run later on the UI thread, after this callback has
            // returned.
            recyclerView.post(ViewPostRunnable(this, position, 3))
            return
        }
        // When the gate is the reason, paused is forced to true so later focus and info callbacks
        // stay idle. pausePlayback runs in both cases.
        if (!isPlaybackAllowed()) paused = true
        pausePlayback()
    }

    /**
     * A negative position means the selected page. The player is enabled early only when it is the
     * loader's pending page, is already prepared and has no start job. After that, resumeOrPauseAt
     * handles the selected page, and doPrepareAndPlay is called on the target's player whether or
     * not that page is selected.
     */
    final override fun onPageFocused(position: Int) {
        val target = if (position >= 0) position else currentSelectPosition
        if (!paused && isPlaybackAllowed()) {
            // Without a bound holder, nothing is started and nothing is paused.
            val holder = getViewHolder(target) ?: return
            if (!canPlayAt(target)) {
                pausePlayerAt(target, holder)
                return
            }
            val playerHolder = PlayerListAdapter.extractPlayer(holder)
            if (playerHolder != null && preloadHolder.pendingPosition == target
                && !playerHolder.mEnableStartJob && playerHolder.isPrepared
            ) {
                playerHolder.setPlayEnabled()
            }
            if (target == currentSelectPosition) resumeOrPauseAt(target)
            if (target == currentSelectPosition && holder !is PlayerEpisodeViewHolder) {
                holder.showProgressBar()
            }
            PlayerListAdapter.extractPlayer(holder)?.doPrepareAndPlay()
            updateVisibleItemsPlayback()
            return
        }
        if (!isPlaybackAllowed()) paused = true
        pausePlayback()
    }

    /**
     * Returns the selected page's video as width then height. When that page is not bound it uses
     * currentHolder, and when no player is found it returns 0 and 0.
     */
    fun getCurrentVideoSizeForLayout(): IntArray {
        val holder = getViewHolder(currentSelectPosition)
        val playerHolder = PlayerListAdapter.extractPlayer(holder ?: currentHolder) ?: return intArrayOf(0, 0)
        return intArrayOf(playerHolder.videoWidth, playerHolder.videoHeight)
    }

    val selectedPosition: Int
        get() = currentSelectPosition

    /**
     * Fires only once isPlayingAt reports that the target page shows frames. The follow-up task is
     * posted to the activity's player container, not run inline.
     */
    fun notifyPlaybackStarted(position: Int) {
        val targetPosition = if (position < 0) currentSelectPosition else position
        if (playbackStartedListener != null && isPlayingAt(targetPosition)) {
            val activity = (playbackStartedListener as EpisodePlayerCallbacks).activity
            activity.episodePlayerActivityLayoutBinding.playerContainer.post(EpisodePlayerRunnable(activity, 2))
        }
    }

    /**
     * With no gate, every position may play. Otherwise the activity's episode at that position
     * decides. An allowed episode clears pendingDialogIndex. A locked one returns false and opens
     * the pay dialog unless pendingDialogIndex already equals this position. A position outside
     * the activity's list returns true.
     */
    fun canPlayAt(position: Int): Boolean {
        val gate = episodePlayGate ?: return true
        val activity = (gate as EpisodePlayerCallbacks).activity
        var allowed = true
        val episode = activity.episodes.getOrNull(position)
        if (episode != null) {
            if (episode.isAllowPlay) {
                activity.pendingDialogIndex = -1
            } else {
                if (activity.pendingDialogIndex != position) {
                    activity.showGoldPayDialog(position)
                }
                allowed = false
            }
        }
        return allowed
    }

    /**
     * Looks for the player through the bound holder, and through the adapter's players map when
     * the page is not bound, so an off-screen page can still be paused. It then calls
     * hidePlayButton(true) on the given holder, the same value every other pause path here passes.
     */
    fun pausePlayerAt(position: Int, holder: EpisodeViewHolder?) {
        var playerHolder = PlayerListAdapter.extractPlayer(getViewHolder(position))
        if (playerHolder == null) {
            val listAdapter = adapter
            if (listAdapter != null) {
                playerHolder = listAdapter.players[position]
            }
        }
        playerHolder?.pause()
        holder?.hidePlayButton(true)
    }

    /**
     * Forwards only when a list item listener is set. Otherwise the notice is dropped.
     */
    final override fun notifyEpisodeSwitched(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeSwitched(episode)
    }

    /**
     * A negative index means the selected page, and currentHolder stands in when that page is not
     * bound. The duration goes to the layers overlay on PlayerEpisodeViewHolder pages and becomes
     * the plain bar's max elsewhere. Afterwards the player's buffered position is pushed through
     * setBufferedPosition.
     */
    fun updateDuration(index: Int, totalDuration: Long) {
        currentHolder
        val targetIndex = if (index >= 0) index else currentSelectPosition
        var holder = getViewHolder(targetIndex)
        if (holder == null && targetIndex == currentSelectPosition) holder = currentHolder
        if (holder is PlayerEpisodeViewHolder) {
            val seekOverlay = holder.layers
            if (seekOverlay != null) {
                seekOverlay.setDurationValue(totalDuration)
            }
        } else if (holder != null) {
            holder.progressBar?.let {
                it.setMax(totalDuration.toInt())
            }
        }
        PlayerListAdapter.extractPlayer(holder)?.let { player ->
            val aliPlayer = player.player
            if (aliPlayer != null) {
                val bufferedPosition = aliPlayer.bufferedPosition
                setBufferedPosition(targetIndex, bufferedPosition)
            }
        }
    }

    /**
     * Reports completion for an in-range position, with an empty title when the series is missing.
     * With autoPlayNext on, it restarts the same page when the sheet is open or the page is the
     * last one, scrolls to the next page otherwise, and pauses a locked next page instead. For
     * example, finishing index 4 of 5 items restarts index 4 from 0 through notifyEpisodeShownAt.
     */
    final override fun onPlayCompleted(position: Int) {
        val actualIndex = if (position >= 0) position else currentSelectPosition
        if (actualIndex >= 0 && actualIndex < dataList.size) {
            val episodeListWrapper = dataList[actualIndex]
            val seriesVO = episodeListWrapper.seriesVo
            val seriesTitle = if (seriesVO != null) seriesVO.title else ""
            SensorsTracker.trackWith(
                "EpisodePlayComplete",
                EpisodeProgressTrack(
                    episodeListWrapper.seriesId,
                    seriesTitle,
                    episodeListWrapper.episodeId,
                    episodeListWrapper.episodeNumber
                )
            )
        }
        if (autoPlayNext) {
            val stagForSel = adapter
            if (stagForSel != null) {
                val index = if (position >= 0) position else currentSelectPosition
                if (detailSheetExpanded) {
                    notifyEpisodeShownAt(index)
                    return
                }
                val nextPosition = index + 1
                if (nextPosition >= stagForSel.itemCount) {
                    notifyEpisodeShownAt(index)
                    return
                }
                if (!canPlayAt(nextPosition)) {
                    pausePlayerAt(nextPosition, getViewHolder(nextPosition))
                    return
                }
                // Only scrolls. Starting the next page is left to the page-change callbacks.
                recyclerView.smoothScrollToPosition(nextPosition)
            }
        }
    }

    /**
     * Seeks only the player of a bound page; unbound positions are ignored. Every seek in this
     * class uses FeedItemState.seekMode.
     */
    final override fun onSeekTo(position: Int, seekPosition: Long) {
        val playerHolder = getViewHolder(position)
        if (playerHolder != null) {
            val playerWrapper = PlayerListAdapter.extractPlayer(playerHolder)
            if (playerWrapper != null) {
                playerWrapper.player?.seekTo(seekPosition, FeedItemState.seekMode)
            }
        }
    }

    /**
     * The final position is read before the player is stopped, in whole seconds. It comes from the
     * player when one is found and from the bar otherwise: a bar at 65400 ms gives 65. The record
     * is updated only when it tracks this exact episode, and a 0 is written only if nothing was
     * saved before, so a stop that reads 0 keeps earlier progress. Listeners hear of the stop
     * before the player is paused, stopped and its layout reset.
     */
    final override fun onPlayerStopped(position: Int) {
        val playerHolder = getViewHolder(position)
        if (playerHolder != null) {
            val progressBar = playerHolder.progressBar
            var finalPosition = (if (progressBar != null) progressBar.getProgress() else 0) / 1000
            val playerWrapper = PlayerListAdapter.extractPlayer(playerHolder)
            if (playerWrapper != null) {
                finalPosition = (playerWrapper.videoPosition / 1000L).toInt()
            }

            if (position >= 0 && position < dataList.size) {
                val episodeListWrapper = dataList[position]
                val dramaId = episodeListWrapper.seriesId
                val episodeId = episodeListWrapper.episodeId
                if (PlayRecordRepository.currentSeriesId == dramaId &&
                    PlayRecordRepository.currentEpisodeId == episodeId && PlayRecordRepository.isTracking
                ) {
                    if (finalPosition != 0 || PlayRecordRepository.lastSavedSeconds <= 0) {
                        PlayRecordRepository.updateProgress(finalPosition, dramaId, episodeId)
                    }
                    PlayRecordRepository.saveRecord()
                }
            }

            ProjectApplication.viewModel.playbackStopped.emit(PlaybackStoppedEvent(position, finalPosition))
            feedPageReleasedListener?.onFeedPageReleased(position)
            PlayerListAdapter.extractPlayer(playerHolder)?.let {
                val player = it.player
                if (player != null) {
                    player.pause()
                    player.stop()
                }
            }
            stopViewAt(position)
        }
    }

    /**
     * The return value tells the caller whether a listener was present to take the click.
     */
    final override fun onSeekBarOrFlag(episode: SeriesEpisodeList): Boolean {
        val listener = listItemViewListener ?: return false
        listener.onItemViewClick(episode)
        return true
    }

    final override fun onRefreshDone() {}

    /**
     * Calls resetLayout, the same call applyCollapseEffect makes when the sheet is fully closed,
     * and turns the feed pause icon back on for PlayerViewHolder pages. The selected page falls
     * back to currentHolder.
     */
    fun stopViewAt(position: Int) {
        var playerHolder = getViewHolder(position)
        if (playerHolder == null && position == currentSelectPosition) playerHolder = currentHolder
        if (playerHolder != null) {
            playerHolder.resetLayout()
            if (playerHolder is PlayerViewHolder) {
                playerHolder.setFeedCardPauseIconDisabled(false)
            }
        }
    }

    /**
     * With the sheet open, a tap first tries to dismiss the sheet and stops there if the listener
     * consumed it. A playing page toggles without the canPlayAt check, so pausing always works. A
     * page that is not playing must pass canPlayAt before it can start. mAutoPlay becomes true
     * when the user pauses and false when the user resumes, and setControlsVisible reads it.
     */
    final override fun onPlayPauseToggle(position: Int) {
        if (detailSheetExpanded) {
            val dismissListener = videoAreaSheetDismissListener
            if (dismissListener != null && dismissListener.dismissSheet()) return
        }
        val playerHolder = getViewHolder(position) ?: return
        val playerWrapper = PlayerListAdapter.extractPlayer(playerHolder)
        if (playerWrapper != null && playerWrapper.isPlaying) {
            val toggled = PlayerListAdapter.extractPlayer(playerHolder)
            if (toggled != null) {
                if (toggled.isPlaying) {
                    toggled.mAutoPlay = true
                    toggled.pause()
                    playerHolder.hidePlayButton(true)
                } else {
                    toggled.mAutoPlay = false
                    toggled.setPlayEnabled()
                    playerHolder.hidePlayButton(false)
                }
            }
            return
        }
        if (!canPlayAt(position)) {
            pausePlayerAt(position, playerHolder)
            return
        }
        val toggled = PlayerListAdapter.extractPlayer(playerHolder)
        if (toggled != null) {
            if (toggled.isPlaying) {
                toggled.mAutoPlay = true
                toggled.pause()
                playerHolder.hidePlayButton(true)
            } else {
                toggled.mAutoPlay = false
                toggled.setPlayEnabled()
                playerHolder.hidePlayButton(false)
            }
        }
    }

    /**
     * Starts the page only if its player is prepared and not already playing, and calls the play
     * button update either way. A locked episode does nothing further here, since canPlayAt has
     * already handled it. Only a failed isPlaybackAllowed pauses everything.
     */
    fun resumeOrPauseAt(position: Int) {
        if (isPlaybackAllowed() && canPlayAt(position)) {
            val playerHolder = getViewHolder(position) ?: return
            val playerWrapper = PlayerListAdapter.extractPlayer(playerHolder) ?: return
            playerWrapper.mAutoPlay = false
            if (!playerWrapper.isPlaying && playerWrapper.isPrepared) {
                playerWrapper.setPlayEnabled()
            }
            playerHolder.hidePlayButton(false)
            return
        }
        if (!isPlaybackAllowed()) pausePlayback()
    }

    /**
     * Teardown path. It saves the selected page's progress. If the record tracks that episode, it
     * flushes the record, writes it out on the IO dispatcher while blocking the calling thread,
     * stops the tick and clears every tracking field so the next episode starts fresh. Then it
     * runs the base detach logic, clears Glide's memory cache and drops the preload state, which
     * seekAndPlayAt can restore.
     */
    fun resetAllPlayers() {
        saveWatchProgress(currentSelectPosition)
        if (currentSelectPosition >= 0 && currentSelectPosition < dataList.size) {
            val episode = dataList[currentSelectPosition]
            val seriesId = episode.seriesId
            val episodeId = episode.episodeId
            if (PlayRecordRepository.currentSeriesId == seriesId &&
                PlayRecordRepository.currentEpisodeId == episodeId
            ) {
                val record = PlayRecordRepository.flushSync()
                if (record != null) {
                    runBlocking(Dispatchers.IO) {
                        PlayRecordRepository.flushDurable(record)
                    }
                }
                PlayRecordRepository.isTracking = false
                PlayRecordRepository.handler.removeCallbacks(PlayRecordRepository.tickRunnable)
                PlayRecordRepository.currentSeriesId = null
                PlayRecordRepository.currentEpisodeId = null
                PlayRecordRepository.lastSavedSeconds = 0
                PlayRecordRepository.watchedDurationMs = 0L
                PlayRecordRepository.userId = ""
                PlayRecordRepository.positionProvider = null
            }
        }
        // The base class's detach logic runs only from here, because this class's
        // onDetachedFromWindow override below does nothing.
        super.onDetachedFromWindow()
        Glide.get(viewContext).clearMemory()
        preloadHolder.state = null
    }

    /**
     * Leaves the base detach to resetAllPlayers, so leaving the window by itself keeps the players
     * and the preload state as they are.
     */
    final override fun onDetachedFromWindow() {}

    /**
     * Resets every attached page's pause state and increases switchCounter. It ends the watch
     * session only if something was playing. Then it pauses every player in the adapter's map,
     * every pooled player under the pool's lock, and the selected page's player once more, and
     * refreshes the selected page's controls.
     */
    fun pausePlayback() {
        pauseAllPlayers()
        switchCounter++
        val wasPlaying = !paused
        paused = true
        if (wasPlaying) {
            WatchTimeTracker.stopTiming()
            saveWatchProgress(currentSelectPosition)
            PlayRecordRepository.commitPlaySession()
        }
        val listAdapter = adapter
        if (listAdapter != null) {
            // The players map is walked by storage slot with size and valueAt, so every stored
            // entry is reached whatever position it belongs to.
            var index = 0
            while (true) {
                val players = listAdapter.players
                if (index >= players.size()) break
                players.valueAt(index)?.pause()
                index++
            }
            val pool = adapter!!.playerPool
            if (pool != null) {
                synchronized(pool.players) {
                    for (player in pool.players.values) {
                        player?.pause()
                    }
                }
            }
        }
        val current = currentSelectPosition
        var playerHolder = PlayerListAdapter.extractPlayer(getViewHolder(current))
        if (playerHolder == null) {
            val currentAdapter = adapter
            if (currentAdapter != null) {
                playerHolder = currentAdapter.players[current]
            }
        }
        playerHolder?.pause()
        setControlsVisible(currentSelectPosition, true)
    }

    /**
     * Acts only on the selected page while the view is attached. It clears the page's player
     * state, binds a player from the pool to the episode, wires the bound view holder to that
     * player, moves the preload state to the position and posts a start. A locked episode is
     * paused instead.
     */
    fun rebindPlayerAt(position: Int) {
        if (isAttachedToWindow && position == currentSelectPosition) {
            if (!canPlayAt(position)) {
                pausePlayerAt(position, getViewHolder(position))
                return
            }
            paused = false
            currentSelectPosition = position
            val listAdapter = adapter
            val pool = listAdapter?.playerPool
            // The bounds are checked against the adapter's item count before its current list is
            // read and cast on the next line.
            if (listAdapter != null && pool != null && position >= 0 && position < listAdapter.itemCount) {
                val episode = listAdapter.differ.currentList[position] as SeriesEpisodeList
                // The pool key is built from the position; position 3 gives episode_pos_3.
                val player = pool.obtain("episode_pos_$position")
                val playerHolder = listAdapter.players[position]
                if (playerHolder != null) {
                    playerHolder.mDataSource = null
                    playerHolder.mAutoPlay = false
                    playerHolder.mPrepared = false
                    playerHolder.bindPlayer(player, episode)
                    val listView = listAdapter.recyclerView
                    if (listView != null) {
                        val viewHolder = listView.findViewHolderForAdapterPosition(position)
                        if (viewHolder is PlayerViewHolder) {
                            val progressBar = viewHolder.progressBar
                            if (progressBar != null) {
                                // The rebound bar starts with nothing buffered; a drag ends with
                                // its own touch.
                                progressBar.setBufferedProgress(0)
                                progressBar.invalidate()
                            }
                            viewHolder.playerView = playerHolder
                            playerHolder.onRenderingStart = HolderPlayerCallback(viewHolder, 8)
                            playerHolder.stateCallback = ValueHolder(viewHolder, 3)
                            viewHolder.bindPlayer(player, episode, listAdapter.mSelectAnimated, false)
                        } else if (viewHolder is PlayerEpisodeViewHolder) {
                            viewHolder.bind(playerHolder)
                            viewHolder.bindEpisode(player, episode, false)
                        }
                    }
                }
            }
            val holderState = preloadHolder
            holderState.pendingPosition = position
            val preload = holderState.state as AliPlayerPreload?
            if (preload != null) {
                synchronized(preload) {
                    preload.currentIndex = -1
                    preload.moveTo(position)
                }
            }
            val holder = getViewHolder(position)
            if (holder == null) {
                // When the page is not bound yet, a deferred task is posted, and the data bind,
                // collapse and pre-bind below are skipped on this call.
                recyclerView.post(ViewPostRunnable(this, position, 1))
                return
            }
            if (position >= 0 && position < dataList.size) {
                holder.bind(dataList[position])
            }
            updateCollapseAt(position)
            preloadHolder.preBindPlayers(position, holder)
            recyclerView.post(ViewPostRunnable(this, position, 2))
        }
    }

    /**
     * Only PlayerViewHolder pages take the adapter's fullscreen and expanded-mode style. Negative
     * positions and a missing adapter do nothing.
     */
    fun refreshHolderStyleAt(position: Int) {
        if (position >= 0) {
            val listAdapter = adapter
            if (listAdapter != null) {
                val landscape = listAdapter.fullscreen
                val cardStyle = listAdapter.expandedMode
                var holder = getViewHolder(position)
                if (holder == null && position == currentSelectPosition) holder = currentHolder
                if (holder is PlayerViewHolder) {
                    holder.applyCardStyle(landscape, cardStyle)
                    holder.refreshStyle()
                }
            }
        }
    }

    /**
     * Copies the adapter's continuous-play flag into every visible holder and applies it.
     * setAutoSwitchEnabled calls this after setting that flag.
     */
    fun refreshVisibleItems() {
        val currentLayoutManager = layoutManager ?: return
        var position = currentLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = currentLayoutManager.findLastVisibleItemPosition()
        if (position >= 0 && lastVisiblePosition >= 0) {
            while (position <= lastVisiblePosition) {
                val holder = getViewHolder(position)
                if (holder != null) {
                    holder.autoSwitch = adapter!!.continuousPlay
                    holder.applyAutoSwitch()
                }
                position++
            }
        }
    }

    fun updateVisibleItemsPlayback() {
        val listAdapter = adapter
        // The condition comes down to three things: the adapter exists, no animated selection is
        // in progress, and the sheet is closed. The selected page is restyled first, then every
        // other visible page.
        if ((listAdapter == null || !listAdapter.mSelectAnimated) && !detailSheetExpanded && listAdapter != null) {
            refreshHolderStyleAt(currentSelectPosition)
            val currentLayoutManager = layoutManager ?: return
            var position = currentLayoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = currentLayoutManager.findLastVisibleItemPosition()
            if (position >= 0 && lastVisiblePosition >= 0) {
                while (position <= lastVisiblePosition) {
                    if (position != currentSelectPosition) {
                        refreshHolderStyleAt(position)
                    }
                    position++
                }
            }
        }
    }

    /**
     * Restarts a page from the beginning: it seeks to 0, enables play, updates the play button and
     * zeroes the bar. onPlayCompleted uses this when it does not advance. A locked episode is
     * paused instead.
     */
    fun notifyEpisodeShownAt(position: Int) {
        if (!canPlayAt(position)) {
            pausePlayerAt(position, getViewHolder(position))
            return
        }
        var holder = getViewHolder(position)
        if (holder == null && position == currentSelectPosition) holder = currentHolder
        if (holder == null) return
        val playerHolder = PlayerListAdapter.extractPlayer(holder)
        if (playerHolder != null) {
            playerHolder.player?.seekTo(0L, FeedItemState.seekMode)
        }
        PlayerListAdapter.extractPlayer(holder)?.setPlayEnabled()
        holder.hidePlayButton(false)
        updateProgressBar(holder, 0L)
    }

    /**
     * Marks the position as selected and unpaused, and plays at once when the holder is bound.
     * Otherwise it posts a PendingPlayRunnable carrying the current switchCounter. It does nothing
     * while positionLocked is set, and it pauses everything when playback is not allowed.
     */
    fun seekAndPlayAt(position: Int, seekPosition: Long) {
        if (!isPlaybackAllowed()) {
            pausePlayback()
            return
        }
        if (positionLocked) return

        paused = false
        currentSelectPosition = position

        val loaderState = preloadHolder
        // resetAllPlayers leaves the state null, and a play request puts the shared instance back.
        if (loaderState.state == null) {
            loaderState.state = AliPlayerPreloadHolder.instance
        }
        val targetHolder = getViewHolder(position)
        if (targetHolder != null) {
            playWithHolder(position, seekPosition, targetHolder)
            return
        }
        val currentToken = switchCounter
        recyclerView.post(PendingPlayRunnable(this, position, seekPosition, currentToken))
    }

    /**
     * A negative seekPosition keeps the player's current position. The page's progress view is set
     * to the seek target, and a page without a player only gets the pre-bind at the end. A locked
     * episode is paused instead.
     */
    fun playWithHolder(position: Int, seekPosition: Long, holder: EpisodeViewHolder) {
        if (!isPlaybackAllowed()) {
            pausePlayback()
            return
        }
        if (!canPlayAt(position)) {
            pausePlayerAt(position, holder)
            return
        }
        val playerHolder = PlayerListAdapter.extractPlayer(holder)
        if (playerHolder != null) {
            playerHolder.mAutoPlay = false
            val seekTarget = if (seekPosition >= 0L) seekPosition else playerHolder.videoPosition
            val currentPos = playerHolder.videoPosition
            val seekThreshold = 800L
            // Seeks only when the target is positive and the player either has no position yet or
            // is more than 800 ms away. From 10000, a target of 10500 skips the seek and 11000
            // seeks.
            val shouldSeek = seekTarget > 0L && (currentPos <= 0L || abs(currentPos - seekTarget) > seekThreshold)
            // mAutoPlay was cleared just above, so only the start-job and resume flags can keep
            // setPlayEnabled from being called.
            val shouldResume = playerHolder.mEnableStartJob || playerHolder.mEnableResumeFromMySelf || playerHolder.mAutoPlay
            preloadHolder.preBindPlayers(position, holder)
            if (shouldSeek) {
                playerHolder.player?.seekTo(seekTarget, FeedItemState.seekMode)
            }
            if (!shouldResume && !playerHolder.isPlaying) playerHolder.setPlayEnabled()
            holder.hidePlayButton(false)
            playerHolder.doPrepareAndPlay()
            refreshHolderStyleAt(position)
            if (holder is PlayerEpisodeViewHolder) {
                val seekOverlay = holder.layers
                if (seekOverlay != null) {
                    seekOverlay.updateProgress(seekTarget)
                }
            } else {
                updateProgressBar(holder, seekTarget)
            }
            recyclerView.post(ViewPostRunnable(this, position, 7))
            return
        }
        preloadHolder.preBindPlayers(position, holder)
    }

    /**
     * Unlike pausePlayback, this also stops pooled players and the visible pages' players after
     * pausing them. It leaves switchCounter unchanged and does not walk the adapter's players map.
     */
    fun pauseAllAndStop() {
        pauseAllPlayers()
        val wasPlaying = !paused
        paused = true
        if (wasPlaying) {
            WatchTimeTracker.stopTiming()
            saveWatchProgress(currentSelectPosition)
            PlayRecordRepository.commitPlaySession()
        }
        val preloadState = adapter
        if (preloadState != null) {
            val pool = preloadState.playerPool
            if (pool != null) {
                synchronized(pool.players) {
                    for (player in pool.players.values) {
                        if (player != null) {
                            player.pause()
                            player.stop()
                        }
                    }
                }
            }
        }
        // Without a layout manager, only the selected page's player is stopped. With one, the
        // visible range is stopped, and the selected page is stopped only when that range is
        // empty.
        val currentLayoutManager = layoutManager
        if (currentLayoutManager == null) {
            val currentPlayer = PlayerListAdapter.extractPlayer(getViewHolder(currentSelectPosition))
            if (currentPlayer != null && currentPlayer.player != null) {
                currentPlayer.player!!.pause()
                currentPlayer.player!!.stop()
            }
            return
        }
        val firstVisiblePosition = currentLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = currentLayoutManager.findLastVisibleItemPosition()
        if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
            var position = firstVisiblePosition
            while (position <= lastVisiblePosition) {
                val playerHolder = PlayerListAdapter.extractPlayer(getViewHolder(position))
                if (playerHolder != null && playerHolder.player != null) {
                    playerHolder.player!!.pause()
                    playerHolder.player!!.stop()
                }
                position++
            }
            return
        }
        val playerHolder = PlayerListAdapter.extractPlayer(getViewHolder(currentSelectPosition))
        if (playerHolder != null && playerHolder.player != null) {
            playerHolder.player!!.pause()
            playerHolder.player!!.stop()
        }
    }

    /**
     * Looks in the bound holder first and then in the adapter's players map, so an off-screen page
     * can change speed too. If no player is found, nothing happens.
     */
    fun setPlaybackSpeedAt(speed: Float, position: Int) {
        var playerHolder = PlayerListAdapter.extractPlayer(getViewHolder(position))
        if (playerHolder == null) {
            val listAdapter = adapter
            if (listAdapter != null) {
                playerHolder = listAdapter.players[position]
            }
        }
        if (playerHolder != null) {
            val player = playerHolder.player
            if (player != null) {
                player.setSpeed(speed)
            }
        }
    }

    /**
     * Stores the listener on the adapter for pages bound later and swaps it on the visible ones. A
     * holder's old callback is unbound only when it differs, so setting the same listener twice
     * does not unbind it.
     */
    fun setOnPlaybackLongPressListener(listener: PlaybackListener?) {
        val listAdapter = adapter ?: return
        listAdapter.playbackListener = listener
        val currentLayoutManager = layoutManager ?: return
        val firstVisiblePosition = currentLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = currentLayoutManager.findLastVisibleItemPosition()
        if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
            var position = firstVisiblePosition
            while (position <= lastVisiblePosition) {
                val holder = getViewHolder(position)
                if (holder != null) {
                    if (holder.playerCallback !== listener) {
                        holder.unbindCallback()
                    }
                    holder.playerCallback = listener
                }
                position++
            }
        }
    }

    /**
     * Ignored for pages other than the selected one. While unpaused, exists true ends the watch
     * session: the timer stops, progress is saved and the session is committed. Exists false
     * starts a session: it marks the play start, points the record at the page, starts the timers
     * when logged in and reports EpisodePlayStart, then fires the started notice.
     */
    final override fun onVideoPageChanged(position: Int, exists: Boolean) {
        setControlsVisible(position, exists)
        val actualIndex = if (position >= 0) position else currentSelectPosition
        if (actualIndex != currentSelectPosition) return
        // When the page reports false and playback is not allowed, everything pauses instead of
        // starting a session.
        if (!exists && !isPlaybackAllowed()) {
            pausePlayback()
            return
        }
        if (!paused) {
            if (exists) {
                WatchTimeTracker.stopTiming()
                saveWatchProgress(position)
                PlayRecordRepository.commitPlaySession()
            } else {
                FeedPlayStats.markPlayStart()
                val safePos = if (position >= 0) position else currentSelectPosition
                updateRecentPlayState(safePos)
                // The watch timer's timeout runnable is rescheduled 30 s out only if timing is not
                // already running.
                if (AppPreferences.getBoolean("isLogin", false) && !WatchTimeTracker.isTiming) {
                    WatchTimeTracker.isTiming = true
                    WatchTimeTracker.startElapsed = SystemClock.elapsedRealtime()
                    val handler = WatchTimeTracker.handler
                    val timeoutRunnable = WatchTimeTracker.timeoutRunnable
                    handler.removeCallbacks(timeoutRunnable)
                    handler.postDelayed(timeoutRunnable, 30000L)
                }
                if (AppPreferences.getBoolean("isLogin", false)) {
                    val seriesId = PlayRecordRepository.currentSeriesId
                    if (seriesId != null && seriesId.length != 0) {
                        val episodeId = PlayRecordRepository.currentEpisodeId
                        if (episodeId != null && episodeId.length != 0 && !PlayRecordRepository.isTracking) {
                            PlayRecordRepository.userId = AppPreferences.getString("useId")
                            if (!PlayRecordRepository.userId.isBlank()) {
                                // For a blank or manju content type, writes an empty value to this
                                // user's dismissed key before tracking starts.
                                if (PlayRecordRepository.contentType.isBlank() || PlayRecordRepository.contentType == "manju") {
                                    AppPreferences.putString(
                                        "home_manju_recent_play_dismissed_" + AppPreferences.getString("useId"),
                                        ""
                                    )
                                }
                                // isTracking is set before saveRecord. The tick is removed and
                                // then posted, so at most one tick of that runnable is pending, 1
                                // s out.
                                PlayRecordRepository.isTracking = true
                                PlayRecordRepository.resetPlayClock()
                                PlayRecordRepository.saveRecord()
                                val handler = PlayRecordRepository.handler
                                val tickRunnable = PlayRecordRepository.tickRunnable
                                handler.removeCallbacks(tickRunnable)
                                handler.postDelayed(tickRunnable, 1000L)
                                val startSeriesId = PlayRecordRepository.currentSeriesId ?: ""
                                val startEpisodeId = PlayRecordRepository.currentEpisodeId ?: ""
                                SensorsTracker.trackWith(
                                    "EpisodePlayStart",
                                    EpisodeViewTrack(
                                        startSeriesId,
                                        PlayRecordRepository.seriesName,
                                        startEpisodeId,
                                        PlayRecordRepository.episodeNumber
                                    )
                                )
                            }
                        }
                    }
                }
                notifyPlaybackStarted(safePos)
            }
        }
    }

    /**
     * Points the global play record at the page's episode. Changing episode commits the old
     * session and clears its provider and watched time; changing series also blanks the name,
     * cover, number and content type. Only a non-blank title or cover and a positive episode
     * number overwrite stored values, so a sparse item keeps earlier details of the same series.
     * The position provider is rebuilt on every call.
     */
    fun updateRecentPlayState(position: Int) {
        if (position < 0 || position >= dataList.size) return
        val episode = dataList[position]
        val seriesVo = episode.seriesVo
        val dramaTitle = if (seriesVo != null) seriesVo.title else ""
        val coverUrl = if (seriesVo != null) seriesVo.coverUrl else ""
        val dramaId = episode.seriesId
        val episodeId = episode.episodeId
        val episodeNumber = episode.episodeNumber
        if (PlayRecordRepository.currentSeriesId != dramaId || PlayRecordRepository.currentEpisodeId != episodeId) {
            PlayRecordRepository.commitPlaySession()
            PlayRecordRepository.positionProvider = null
            PlayRecordRepository.watchedDurationMs = 0L
        }
        if (PlayRecordRepository.currentSeriesId != dramaId) {
            PlayRecordRepository.seriesName = ""
            PlayRecordRepository.coverUrl = ""
            PlayRecordRepository.episodeNumber = 0
            PlayRecordRepository.contentType = ""
        }
        if (PlayRecordRepository.currentSeriesId != dramaId || PlayRecordRepository.currentEpisodeId != episodeId) {
            PlayRecordRepository.currentSeriesId = dramaId
            PlayRecordRepository.currentEpisodeId = episodeId
            PlayRecordRepository.lastSavedSeconds = 0
        }
        if (dramaTitle.isNotBlank()) PlayRecordRepository.seriesName = dramaTitle
        if (coverUrl.isNotBlank()) PlayRecordRepository.coverUrl = coverUrl
        if (episodeNumber > 0) PlayRecordRepository.episodeNumber = episodeNumber
        if ("manju".isNotBlank()) PlayRecordRepository.contentType = "manju"
        PlayRecordRepository.positionProvider = EpisodeRecordCallback(position, 0, this)
    }

    /**
     * A negative position means the selected page. The position is stored in whole seconds, so
     * 65400 ms gives 65. A 0 is written only when nothing was saved yet, so a page where neither
     * player nor bar gives a position keeps its earlier progress.
     */
    fun saveWatchProgress(position: Int) {
        val actualIndex = if (position >= 0) position else currentSelectPosition
        if (actualIndex < 0 || actualIndex >= dataList.size) return
        val episode = dataList[actualIndex]
        val dramaId = episode.seriesId
        val episodeId = episode.episodeId
        // Integer division: 999 ms becomes 0 s, which then counts as no position.
        val durationSeconds = (getPlayPosition(actualIndex) / 1000L).toInt()
        if (durationSeconds != 0 || PlayRecordRepository.lastSavedSeconds <= 0) {
            PlayRecordRepository.updateProgress(durationSeconds, dramaId, episodeId)
        }
    }

    /**
     * Ends the watch session of the episode that played before the page changed: today's watch
     * timer stops and the play record is committed. Nothing happens while the record already
     * tracks the selected page's episode.
     */
    fun finishTrackingEpisode() {
        // getOrNull makes an out-of-range selection count as a different episode, so the session
        // ends.
        val episode = dataList.getOrNull(currentSelectPosition)
        if (episode != null && PlayRecordRepository.currentEpisodeId == episode.episodeId) return
        if (WatchTimeTracker.isTiming) WatchTimeTracker.stopTiming()
        if (PlayRecordRepository.isTracking) PlayRecordRepository.commitPlaySession()
    }

    fun setOnFeedPageSelectedListener(listener: FeedPageSelectedListener?) {
        feedPageSelectedListener = listener
    }

    fun setOnFeedPageReleasedListener(listener: FeedPageReleasedListener?) {
        feedPageReleasedListener = listener
    }

    fun setOnEpisodePlaybackStartedListener(listener: EpisodePlaybackStartedListener?) {
        playbackStartedListener = listener
    }

    fun setListItemViewListener(listener: SeriesActionCallback?) {
        listItemViewListener = listener
    }

    /** Whether the user may page the list vertically; always true before the layout manager exists. */
    var verticalScrollEnabled: Boolean
        get() = layoutManager?.verticalScrollEnabled ?: true
        set(enabled) {
            layoutManager?.verticalScrollEnabled = enabled
        }

    fun setPlaybackAllowedDelegate(delegate: PlaybackGuard?) {
        playbackAllowedDelegate = delegate
    }

    fun setLandscapeListModeHost(host: LandscapeListModeHost?) {
        landscapeListModeHost = host
    }

    /**
     * Both must agree: playerActive must be true, and the delegate must return anything other than
     * false. No delegate counts as allowed.
     */
    fun isPlaybackAllowed(): Boolean = playerActive && playbackAllowedDelegate?.isAllowed() != false

    fun setPlayerActive(active: Boolean) {
        playerActive = active
    }

    /**
     * Applies loadMoreEnabled and episodeMode: without load-more the listener is dropped; episode
     * mode advances to the next episode on completion and stops looping each one, and its pages
     * are the adapter's expanded cards, whose episode line opens the episode sheet.
     */
    fun refreshConfig() {
        // Load-more can only be turned off here. Setting loadMoreEnabled back to true does not
        // restore a listener.
        if (!loadMoreEnabled) setOnRefreshListener(null)
        autoPlayNext = episodeMode
        loopEnabled = !episodeMode
        adapter?.expandedMode = episodeMode
        applyLoopSetting()
    }

    /** The submitted list is in place: it counts as committed and the visible pages are restyled. */
    fun onAdapterReady() {
        adapterCommitted = true
        updateVisibleItemsPlayback()
    }

    /**
     * Resets the feed-card pause state of every attached page. The players themselves are paused
     * by pausePlayback and pauseAllAndStop after they call this.
     */
    fun pauseAllPlayers() {
        if (recyclerView == null) return
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            val viewHolder = recyclerView.getChildViewHolder(child)
            if (viewHolder is EpisodeViewHolder) {
                viewHolder.resetFeedCardPauseState()
            }
        }
    }

    /**
     * True only for the selected page while it is unpaused and allowed, and only once its player
     * has rendered the first frame and is playing. notifyPlaybackStarted waits on this.
     */
    fun isPlayingAt(position: Int): Boolean {
        if (paused || position != currentSelectPosition || !isPlaybackAllowed()) return false
        val player = PlayerListAdapter.extractPlayer(getViewHolder(position))
        return player?.let {
            it.isFirstFrameComplete && it.isPlaying
        } ?: false
    }

    /**
     * Reports whether the player, found through the holder or the players map, is playing. A
     * prepared but paused player gives false.
     */
    fun isPlayerReadyAt(position: Int): Boolean {
        var playerHolder = PlayerListAdapter.extractPlayer(getViewHolder(position))
        if (playerHolder == null) {
            val listAdapter = adapter
            if (listAdapter != null) {
                playerHolder = listAdapter.players[position]
            }
        }
        return playerHolder != null && playerHolder.isPlaying
    }

    /**
     * Takes the larger of the player's position and the bar's progress when the bar holds a value
     * between 1 and its max. Player 0 with bar 12000 of 60000 gives 12000; player 15000 with bar
     * 12000 gives 15000. Without a usable bar, a non-positive player position becomes 0.
     */
    fun getPlayPosition(position: Int): Long {
        val holder = getViewHolder(position)
        val player = PlayerListAdapter.extractPlayer(holder)
        val videoPosition = player?.videoPosition ?: 0L

        if (holder != null) {
            val progressBar = holder.progressBar
            if (progressBar != null) {
                val max = progressBar.getMax()
                val progress = progressBar.getProgress()
                if (max > 0 && progress > 0 && progress <= max) {
                    return maxOf(videoPosition, progress.toLong())
                }
            }
        }

        return if (videoPosition > 0) videoPosition else 0L
    }

    /**
     * Controls are shown when no player is found or the player is not playing.
     */
    fun updateControlsAt(index: Int) {
        val holder = getViewHolder(index)
        val player = PlayerListAdapter.extractPlayer(if (holder == null && index == currentSelectPosition) currentHolder else holder)
        setControlsVisible(index, player == null || !player.isPlaying)
    }

    /**
     * Ignored for pages other than the selected one. The play button shows only when visible is
     * requested and the player's mAutoPlay is set, which onPlayPauseToggle sets when the user
     * pauses. PlayerEpisodeViewHolder receives the inverted flag through updatePlayButton.
     */
    fun setControlsVisible(pos: Int, visible: Boolean) {
        if (pos != currentSelectPosition) return
        val holder = getViewHolder(pos)
        var showPlay = false
        if (visible && holder != null) {
            val player = PlayerListAdapter.extractPlayer(holder)
            if (player != null && player.mAutoPlay) {
                showPlay = true
            }
        }
        if (holder is PlayerEpisodeViewHolder) {
            holder.updatePlayButton(!showPlay)
        } else if (holder != null) {
            holder.hidePlayButton(showPlay)
        }
    }

    /**
     * Copies the player's duration, position and buffered position into the page's progress views.
     * It stops early when there is no holder, no player wrapper or no player, and a duration of 0
     * or less leaves the max alone.
     */
    fun syncPlayerState(pos: Int, holder: EpisodeViewHolder?) {
        val targetHolder = holder ?: getViewHolder(pos) ?: return
        val player = PlayerListAdapter.extractPlayer(targetHolder) ?: return
        val aliPlayer = player.player ?: return
        val duration = aliPlayer.duration
        val position = player.videoPosition
        val buffered = player.player!!.bufferedPosition
        if (duration > 0) updateDuration(pos, duration)
        updateProgressBar(targetHolder, position)
        setBufferedPosition(pos, buffered)
    }

    /**
     * The selected page falls back to currentHolder when it is not bound.
     */
    fun syncPlayerStateAt(index: Int) {
        var holder = getViewHolder(index)
        if (holder == null && index == currentSelectPosition) holder = currentHolder
        syncPlayerState(index, holder)
    }

    /**
     * A negative position means the selected page. The buffered value goes to the overlay's
     * secondary progress, or to the bar after its max is refreshed. Values are capped at
     * Int.MAX_VALUE before conversion, so 3000000000 becomes 2147483647.
     */
    fun setBufferedPosition(pos: Int, bufferedPosition: Long) {
        val actualIndex = if (pos >= 0) pos else currentSelectPosition
        if (actualIndex < 0) return
        var holder = getViewHolder(actualIndex)
        if (holder == null && actualIndex == currentSelectPosition) holder = currentHolder
        if (holder is PlayerEpisodeViewHolder) {
            val seekOverlay = holder.layers
            if (seekOverlay != null) {
                seekOverlay.updateSecondaryProgress(bufferedPosition)
            }
        } else if (holder != null) {
            val progressBar = holder.progressBar
            if (progressBar != null && bufferedPosition >= 0) {
                val duration = getVideoDuration(holder)
                if (duration > 0) progressBar.setMax(duration.toInt())
                progressBar.setBufferedProgress(min(bufferedPosition, 2147483647L).toInt())
            }
        }
    }

    /**
     * Only CurrentPosition and BufferedPosition are handled. Position updates are dropped while
     * paused, for pages other than the selected one, or when playback is not allowed. Otherwise
     * they move the page's progress view, may fire the started notice and write whole seconds to
     * the record, so 42750 gives 42. Buffered updates apply to any page, paused or not.
     */
    final override fun onPlayerInfo(position: Int, infoBean: InfoBean) {
        if (infoBean.code == InfoCode.CurrentPosition) {
            if (paused) return
            val actualPosition = if (position >= 0) position else currentSelectPosition
            if (actualPosition != currentSelectPosition || !isPlaybackAllowed()) return
            val currentPosition = infoBean.extraValue
            val playerIndex = if (actualPosition >= 0) actualPosition else currentSelectPosition
            if (playerIndex >= 0) {
                var playerHolder = getViewHolder(playerIndex)
                if (playerHolder == null && playerIndex == currentSelectPosition) playerHolder = currentHolder

                if (playerHolder is PlayerEpisodeViewHolder) {
                    val seekOverlay = playerHolder.layers
                    if (seekOverlay != null) {
                        seekOverlay.updateProgress(currentPosition)
                    }
                } else if (playerHolder != null) {
                    updateProgressBar(playerHolder, currentPosition)
                }
            }
            notifyPlaybackStarted(actualPosition)
            val durationSeconds = (infoBean.extraValue / 1000L).toInt()
            if (actualPosition >= 0 && actualPosition < dataList.size) {
                val episode = dataList[actualPosition]
                // Unlike saveWatchProgress, this writes a 0 without any check.
                PlayRecordRepository.updateProgress(durationSeconds, episode.seriesId, episode.episodeId)
            }
        } else if (infoBean.code == InfoCode.BufferedPosition) {
            setBufferedPosition(position, infoBean.extraValue)
        }
    }

    /**
     * Treats the reported value as the page's total duration, restyles the visible pages and may
     * fire the started notice.
     */
    final override fun onPlayProgressChanged(index: Int, duration: Long) {
        updateDuration(index, duration)
        updateVisibleItemsPlayback()
        notifyPlaybackStarted(index)
    }

    /**
     * Locks positionLocked, suppresses onPageSelected and puts the SuppressClickRunnable on the
     * adapter. It sets every selection position to the clamped index (negative becomes 0), jumps
     * there and flags the adapter as selecting and rebinding. Visible items are rebound one by
     * one, or the whole set when none is visible or the layout is not linear. Then a
     * RefreshDoneRunnable finishes the work; without a RecyclerView, the flags are cleared and the
     * callback runs at once.
     */
    fun smoothSelect(position: Int, animate: Boolean) {
        val listAdapter = adapter ?: return
        positionLocked = true
        listAdapter.onSelectionDone = SuppressClickRunnable(this, 0)
        val actualPosition = max(0, position)
        pageChangeSuppressed = true
        currentSelectPosition = actualPosition
        layoutManager?.let {
            it.prevSelectPosition = actualPosition
            it.currentSelectPosition = actualPosition
        }
        jumpToPosition(actualPosition)
        val selectAdapter = adapter!!
        val adapterCallback = SelectionRunnable(this, actualPosition, animate, 1)
        selectAdapter.mSelectAnimated = animate
        selectAdapter.isSelecting = true
        selectAdapter.isRebinding = true
        val listView = selectAdapter.recyclerView
        val listLayoutManager = listView?.layoutManager
        if (listView != null && listLayoutManager is LinearLayoutManager) {
            var firstVisiblePosition = listLayoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = listLayoutManager.findLastVisibleItemPosition()
            if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                while (firstVisiblePosition <= lastVisiblePosition) {
                    selectAdapter.notifyItemChanged(firstVisiblePosition)
                    firstVisiblePosition++
                }
            } else {
                selectAdapter.notifyDataSetChanged()
            }
        } else {
            selectAdapter.notifyDataSetChanged()
        }
        val postView = selectAdapter.recyclerView
        if (postView != null) {
            postView.post(RefreshDoneRunnable(3, selectAdapter, adapterCallback))
        } else {
            selectAdapter.isSelecting = false
            selectAdapter.isRebinding = false
            adapterCallback.run()
        }
    }

    /**
     * Walks every data index, but only bound holders take the update. flip applies only to the
     * selected page, and the others get false.
     */
    fun applyVideoStyle(scale: String, clipping: Int, increaseSpeed: Boolean, flip: Boolean) {
        for (index in 0 until dataList.size) {
            val holder = getViewHolder(index)
            holder?.updateCollect(scale, clipping, increaseSpeed, flip && index == currentSelectPosition)
        }
    }

    /**
     * A closed sheet or a progress of at most 0.001 resets the page. Otherwise the page is
     * reshaped and faded to 1 minus the clamped progress, so 0.3 gives 0.7, and PlayerViewHolder
     * pages have the feed pause icon disabled.
     */
    fun updateCollapseAt(pos: Int) {
        if (!detailSheetExpanded || expandProgress <= 0.001f) {
            stopViewAt(pos)
            return
        }
        applyCollapseEffect(pos)
        setHolderProgress(max(0f, min(1f, 1f - expandProgress)), pos)
        val holder = getViewHolder(pos)
        if (holder is PlayerViewHolder) holder.setFeedCardPauseIconDisabled(true)
    }

    /**
     * Pins the page's container to the parent top below a status-bar margin that grows with
     * progress, and shrinks its height. With height 2000, a status bar of 80 and progress 0.5: top
     * margin 40, available 1960, distance 1960 - 882 = 1078, height 1960 - 539 = 1421. The
     * original constraints are saved only while isHeightOverridden is false.
     */
    fun applyCollapseEffect(pos: Int) {
        var holder = getViewHolder(pos)
        if (holder == null && pos == currentSelectPosition) holder = currentHolder
        if (holder == null) return
        val progress = expandProgress
        val targetCompat = useFixedOffset
        val offset = collapsedOffset
        var height = fallbackHeight
        val root = holder.container ?: return
        if (height <= 0) height = holder.itemView.height
        if (height <= 0) height = holder.itemView.resources.displayMetrics.heightPixels
        val displayProgress = max(0.0f, min(1.0f, progress))
        if (displayProgress <= 0.0f) {
            holder.resetLayout()
            return
        }
        // Uses a hardware layer only between 0 and 1; at full progress it is dropped.
        root.setLayerType(if (displayProgress > 0.0f && displayProgress < 1.0f) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_NONE, null)
        val insets = ViewCompat.getRootWindowInsets(holder.itemView)
        // Root insets are null while the view is unattached. The platform status_bar_height
        // dimension is used then, or 0 if it is absent.
        val statusBarHeight = if (insets != null) insets.getInsets(WindowInsetsCompat.Type.statusBars()).top else {
            val resId = holder.itemView.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resId > 0) holder.itemView.resources.getDimensionPixelSize(resId) else 0
        }
        val topMargin = (statusBarHeight * displayProgress).toInt()
        val availableHeight = max(0, height - topMargin)
        val fullHeight = availableHeight.toFloat()
        // Fixed offset collapses by collapsedOffset, otherwise the view shrinks to 45% of the available height
        val collapseDistance = if (targetCompat) offset.toFloat() else (availableHeight - (0.45f * fullHeight).toInt()).toFloat()
        val heightToUse = max(0, (fullHeight - collapseDistance * displayProgress).toInt())
        val layoutParams = root.layoutParams as? ConstraintLayout.LayoutParams
        if (layoutParams != null) {
            if (!holder.isHeightOverridden) {
                holder.savedLayoutI = layoutParams.topToTop
                holder.defaultLayoutL = layoutParams.bottomToBottom
                holder.savedLayoutTopMargin = layoutParams.topMargin
                holder.originalBottomMargin = layoutParams.bottomMargin
                holder.defaultLayoutBias = layoutParams.verticalBias
                holder.defaultLayoutHeight = layoutParams.height
                holder.isHeightOverridden = true
            }
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.verticalBias = 0.0f
            layoutParams.topMargin = max(0, topMargin)
            layoutParams.height = max(0, heightToUse)
            root.translationY = 0.0f
            root.layoutParams = layoutParams
        }
        val progressBar = holder.progressBar
        // Only when auto-switch is on and the bar sits in a ConstraintLayout. Above 0.01 the bar
        // is anchored below the cover, with its constraints saved once; at or below that, the
        // saved margins are restored.
        if (progressBar != null && holder.autoSwitch && progressBar.layoutParams is ConstraintLayout.LayoutParams) {
            val progressLayoutParams = progressBar.layoutParams as ConstraintLayout.LayoutParams
            if (displayProgress > 0.01f) {
                if (!holder.hasSavedMargins) {
                    holder.savedLayoutL = progressLayoutParams.bottomToBottom
                    holder.savedLayoutK = progressLayoutParams.bottomToTop
                    holder.savedLayoutJ = progressLayoutParams.topToBottom
                    holder.savedTopMargin = progressLayoutParams.topMargin
                    holder.savedBottomMargin = progressLayoutParams.bottomMargin
                    holder.hasSavedMargins = true
                }
                progressLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                progressLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                progressLayoutParams.topToBottom = R.id.iv_cover
                progressLayoutParams.topMargin = 0
            } else {
                holder.restoreMargins(progressLayoutParams)
            }
            progressBar.layoutParams = progressLayoutParams
        }
        root.requestLayout()
    }

    /**
     * Fades every part of the page to displayPercent. The selected page falls back to
     * currentHolder.
     */
    fun setHolderProgress(displayPercent: Float, selectedPosition: Int) {
        var holder = getViewHolder(selectedPosition)
        if (holder == null && selectedPosition == currentSelectPosition) holder = currentHolder
        holder?.setAlphaAll(displayPercent)
    }

    /**
     * Episode mode normally turns looping off, but looping comes back while the sheet is open, the
     * same case in which onPlayCompleted declines to advance. The value goes to the pool's default
     * and to every existing pooled player under the pool's lock.
     */
    fun applyLoopSetting() {
        val listAdapter = adapter ?: return
        var loop = loopEnabled
        if (autoPlayNext && detailSheetExpanded) {
            loop = true
        }
        val pool = listAdapter.playerPool
        if (pool != null) {
            pool.loop = loop
            synchronized(pool.players) {
                for (player in pool.players.values) {
                    player.setLoop(loop)
                }
            }
        }
    }

    /**
     * Stores the flag on the adapter and pushes it into the visible holders. Without an adapter,
     * nothing happens.
     */
    fun setAutoSwitchEnabled(enabled: Boolean) {
        adapter?.let {
            it.continuousPlay = enabled
            refreshVisibleItems()
        }
    }

    /**
     * Stores the flag on the adapter only; visible pages are not refreshed here.
     */
    fun setSeekBarAboveUpdateBar(above: Boolean) {
        adapter?.let { it.collapsibleBottomRow = above }
    }

    /**
     * The loop setting is applied first because it depends on this flag. Closing zeroes the
     * progress and restores every attached page. Opening disables the selected page's pause icon,
     * and reshapes it at once only if progress is already above 0.
     */
    fun setDetailSheetExpanded(expanded: Boolean) {
        detailSheetExpanded = expanded
        applyLoopSetting()

        if (!expanded) {
            expandProgress = 0f
            for (position in 0 until recyclerView.childCount) {
                val viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(position))
                if (viewHolder is EpisodeViewHolder) {
                    viewHolder.resetLayout()
                    if (viewHolder is PlayerViewHolder) {
                        viewHolder.setFeedCardPauseIconDisabled(false)
                    }
                }
            }
            return
        }
        val playerHolder = getViewHolder(currentSelectPosition)
        if (playerHolder is PlayerViewHolder) {
            playerHolder.setFeedCardPauseIconDisabled(true)
        }
        if (expandProgress > 0f) applyCollapseEffect(currentSelectPosition)
    }

    fun setOnVideoAreaSheetDismissListener(listener: SelectionListener?) {
        videoAreaSheetDismissListener = listener
    }

    /**
     * Shows a series' collected state and count on every bound page of that series; animate plays
     * the collect icon's change.
     */
    fun updateCollectState(seriesId: String, collectNum: Int, collected: Boolean, animate: Boolean) {
        for (index in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(index))
            if (holder is EpisodeViewHolder) {
                holder.updateCollect(seriesId, collectNum, collected, animate)
            }
        }
    }

    fun showProgressBarAt(position: Int) {
        val holder = getViewHolder(position)
        if (holder != null && holder !is PlayerEpisodeViewHolder) {
            holder.showProgressBar()
        }
    }

    final override fun notifyEpisodeSelected(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeSelected(episode)
    }

    /**
     * Stores the flag on the adapter for pages bound later and applies it to the visible range
     * now.
     */
    fun setDoubleTapLikeEnabled(enabled: Boolean) {
        val listAdapter = adapter
        if (listAdapter != null) {
            listAdapter.likeMotionEnabled = enabled
            val currentLayoutManager = layoutManager
            if (currentLayoutManager != null) {
                val firstVisiblePosition = currentLayoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = currentLayoutManager.findLastVisibleItemPosition()
                if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                    var position = firstVisiblePosition
                    val likeEnabled = adapter!!.likeMotionEnabled
                    while (position <= lastVisiblePosition) {
                        val holder = getViewHolder(position)
                        holder?.setLikeMotionEnabled(likeEnabled)
                        position++
                    }
                }
            }
        }
    }

    /**
     * This and the notices below all forward to listItemViewListener in the same way, and are
     * dropped while it is null.
     */
    final override fun notifyEpisodeLoaded(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeLoaded(episode)
    }

    final override fun notifyEpisodeFailed(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeFailed(episode)
    }

    final override fun notifyEpisodeStarted(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeStarted(episode)
    }

    final override fun notifyEpisodeEnded(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeEnded(episode)
    }

    final override fun notifyEpisodeShown(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeShown(episode)
    }

    final override fun notifyEpisodeTapped(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeTapped(episode)
    }

    final override fun notifyEpisodeUpdated(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeUpdated(episode)
    }

    final override fun notifyEpisodeAdded(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeAdded(episode)
    }

    final override fun notifyEpisodeRemoved(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeRemoved(episode)
    }

    final override fun notifyEpisodeDownloaded(episode: SeriesEpisodeList) {
        listItemViewListener?.notifyEpisodeDownloaded(episode)
    }
}
