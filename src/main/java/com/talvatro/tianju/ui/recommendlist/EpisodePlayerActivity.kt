/*
 * Runs a vertical, episode-by-episode player for one series. initViews reads the series id, start
 * position, resume progress and an optional comment to focus from the launching intent, then asks
 * ContentViewModel to load the series. submitEpisodes hands the episodes to AUIVideoListView, and
 * scheduleCommit marks the player started once the list has a real height. Both ignore any request
 * id that no longer matches requestGeneration, so cancelLoad and onDestroy drop in-flight loads
 * just by bumping that counter. The lifecycle, configuration and dialog paths call resetPlayback
 * first, which clears the temporary label and speed overlay state before anything else touches
 * playback.
 */
package com.talvatro.tianju.ui.recommendlist

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewConfiguration
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.player.BackPressHandler
import app.player.EpisodeSelectAction
import app.player.FeedPlaybackDelegate
import com.bumptech.glide.Glide
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.helper.ExternalDisplayBlocker
import com.talvatro.tianju.ui.helper.ProfileHelper
import com.talvatro.tianju.ui.helper.VideoRewardOverlay
import com.talvatro.tianju.ui.helper.VideoTrackUtils
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog
import app.feed2.PlayerDefaults
import common.StartPosition
import app.cover.AppUtils.getPrefString
import app.cover.AppUtils.showToast
import app.cover.AppUtils.getPlaybackSpeeds as speedOptions
import databinding.EpisodePlayerActivityLayoutBinding
import dialogcallbacks.DismissHandler
import app.comment.CommentPanel
import app.player.EpisodeLayoutListener as DelayedRunnable
import app.player.SeriesDetailSheet
import app.comment.EpisodeFollowManager
import app.player.EpisodeActionListener
import episodeplayer.EpisodePlayerAction
import episodeplayer.EpisodePlayerCallback
import app.player.EpisodeActionClickListener as EpisodePlayerClickListener
import player.EpisodePlayerCallbacks as EpisodePlayerListener
import player.EpisodePlayerRunnable
import app.player.LandscapeListModeHost
import episodeplayer.EpisodePlayerTask
import app.comment.FullscreenController
import app.series.SeriesActionCallback
import episodeplayer.MarqueeRunnable
import app.comment.ObjectFactory
import episodeplayer.PendingStartupTask
import app.comment.ProfileSlidePanel
import app.comment.Refreshable
import app.comment.RestartableAnimator
import app.comment.SwipeGestureController
import episodeplayer.SwipeItemTouchListener
import app.core.App as AppEvents
import com.lxj.xpopup.core.PopupInfo
import kotlin.math.abs
import kotlinx.coroutines.Job
import app.ui.callbacks.LiveDataObserver as ObserverWrapper
import playerui.PlaybackLongPressHandler
import playerui.WindowInsetsHandler
import startup.DeferredTask
import app.cover.WatchStateSync as SessionMonitor
import app.player.ui.PlayerListAdapter
import app.callbacks2.ContentViewModel
import app.viewmodel.RecordViewModel

/**
 * Implementing Refreshable lets other components call refresh(), which resets overlay state,
 * closes landscape list mode and reapplies the edge-to-edge bars.
 */
class EpisodePlayerActivity : BaseActivity(),
    Refreshable, LandscapeListModeHost {

    /**
     * Built in initViews around the list view. Because it is lateinit, reading it before initViews
     * throws.
     */
    lateinit var episodeFollowManager: EpisodeFollowManager

    /**
     * Assigned in createContentView. Methods that lifecycle callbacks can reach early check
     * isInitialized before touching it.
     */
    lateinit var episodePlayerActivityLayoutBinding: EpisodePlayerActivityLayoutBinding

    /**
     * While enabled, the toolbar stays hidden, setBottomBarVisible and ensurePlayback return
     * early, and regaining window focus hides the system bars again.
     */
    lateinit var landscapeListModeController: FullscreenController

    /**
     * Index of the episode in view. It is seeded from the intent in initViews and clamped into
     * range by submitEpisodes.
     */
    var currentIndex = 0
    var initialPosition: Int = 0

    /**
     * Becomes true only in scheduleCommit and is never reset here, so the commit runs at most once
     * per activity. ensurePlayback, openFocusedComment, scrollToCurrent and the pause and resume
     * paths all wait for it.
     */
    var started: Boolean = false

    /**
     * Non-null while a gold pay dialog exists. showGoldPayDialog returns early when it is set, so
     * only one dialog is shown at a time.
     */
    var goldPayDialog: SeriesGoldPayDialog? = null

    var pendingFlag: Boolean = false

    var lastSeriesKey: String? = null

    lateinit var detailSheetController: SeriesDetailSheet
    lateinit var commentSheetController: CommentPanel
    var profilePanelController: ProfileSlidePanel? = null
    var externalDisplayBlocker: ExternalDisplayBlocker? = null
    lateinit var userIdMarqueeController: RestartableAnimator

    /**
     * Used for the detail sheet, the cover passed to the gold pay dialog and the author id of a
     * focused comment. openDetailSheet does nothing while it is null.
     */
    var seriesDetails: SeriesDetails? = null

    var playbackPending: Boolean = false

    /**
     * When true, setBottomBarVisible hides the whole toolbar regardless of its argument.
     * resetPlayback and startPlayback clear it.
     */
    var hideEpisodeList: Boolean = false

    /**
     * Cleared together with pendingSeekIndex and pendingIndexRunnable by cancelPendingWork.
     */
    var seekPending: Boolean = false

    /**
     * Runnable posted on playerContainer. cancelPendingWork removes it before dropping the
     * reference, so it cannot fire afterwards.
     */
    var pendingIndexRunnable: EpisodePlayerTask? = null

    /**
     * When non-blank, the focused comment opens only on the episode with this id. When null or
     * blank, any selected episode qualifies.
     */
    var focusEpisodeId: String? = null

    /**
     * Cancelled and cleared by both cancelLoad and onDestroy.
     */
    var pendingJob: Job? = null

    /**
     * Posted on playerContainer. removeMarqueeCallback unposts it when loading commits, is
     * cancelled or the activity is destroyed.
     */
    var pendingRunnable: PendingStartupTask? = null

    /**
     * At most one layout listener is registered at a time, because unbindScrollListener runs
     * before a new one is added.
     */
    var layoutChangeListener: DelayedRunnable? = null

    /**
     * Each load captures the current value as its request id. For example, submitEpisodes receives
     * id 3, then cancelLoad raises the counter to 4, so the later commit with id 3 returns without
     * doing anything.
     */
    var requestGeneration: Int = 0

    /**
     * Set just before loadSeries. While it is still 0, logStage reports an elapsed time of 0.
     */
    var startTimeMs: Long = 0

    var seriesId: String = ""

    /**
     * Created lazily through ObjectFactory on first access.
     */
    val contentViewModel: ContentViewModel by lazy { ContentViewModel() }

    private val recordViewModel: RecordViewModel by lazy { RecordViewModel() }

    /**
     * The index checks in this class are made against this list, so currentIndex is used as an
     * episode only when it falls inside its bounds.
     */
    val episodes = ArrayList<SeriesEpisodeList>()

    val episodeCache = LinkedHashMap<String, SeriesDetails>()

    var seriesName: String = ""
    /**
     * Kept as strings and passed straight to SeriesGoldPayDialog. Both default to "0".
     */
    var goldPrice: String = "0"
    var goldOriginal: String = "0"

    /**
     * Records which episode index the gold pay dialog was opened for.
     */
    var pendingDialogIndex: Int = -1
    /**
     * Emptied, together with the matching intent extra, once the comment is opened, so the same
     * comment is not opened again.
     */
    var focusCommentId: String = ""
    /**
     * A value of -1 means nothing is pending. resetPlayback takes the simple path in that case and
     * calls startPlayback otherwise.
     */
    var pendingIndex: Int = -1
    /**
     * The rate that startPlayback restores on the pending episode and shows in the speed label.
     */
    var playbackSpeed = 1.0f
    var pendingSeekIndex: Int = -1
    /**
     * A value of -1 means no resume position is waiting. A value of 0 or more is consumed once by
     * ensurePlayback and then reset to -1.
     */
    var resumePositionMs: Long = -1L
    /**
     * Read from the intent in milliseconds, or converted from a seconds extra. It stays -1 when
     * neither extra is given.
     */
    var resumeProgressMs: Long = -1L
    var preferLastWatched: Boolean = true

    /**
     * Binds the current index before showing the sheet, so the sheet reflects the episode in view
     * rather than an older one.
     */
    fun openDetailSheet() {
        val details = seriesDetails ?: return
        detailSheetController.bindDetails(details, currentIndex)
        detailSheetController.show()
    }

    /**
     * Does nothing when currentIndex is outside episodes. When the holder at that index has a
     * player with media info, its track infos are passed to VideoTrackUtils with the holder's
     * media source before the dialog opens. Otherwise the dialog opens without that step, starting
     * from the episode's selectedQualityTier.
     */
    fun openQualityDialog() {
        val index = currentIndex
        val episode = episodes.getOrNull(index) ?: return
        val holder = PlayerListAdapter.extractPlayer(episodePlayerActivityLayoutBinding.auiVideoListView.getViewHolder(index))
        if (holder != null) {
            val player = holder.player
            if (player != null && player.mediaInfo != null) {
                val trackInfos = player.mediaInfo.trackInfos
                VideoTrackUtils.assignTrackDescriptions(this, trackInfos)
            }
        }
        val dialog = VideoQualityDialog(this, episode.selectedQualityTier)
        // The quality, speed and gold pay dialogs all build the same popup settings object. The
        // only difference is that p is true for the gold pay dialog.
        val popupInfo = PopupInfo()
        popupInfo.isDismissOnBackPressed = true
        popupInfo.isDismissOnTouchOutside = true
        popupInfo.autoDismiss = true
        popupInfo.atView = null
        popupInfo.watchView = null
        popupInfo.hasBlurBg = false
        popupInfo.hasShadowBg = true
        popupInfo.popupAnimation = null
        popupInfo.maxWidth = 0
        popupInfo.hasStatusBar = true
        popupInfo.isLightStatusBar = false
        popupInfo.isDestroyOnDismiss = false
        popupInfo.shadowBgColor = 0
        popupInfo.isMoveUpToKeyboard = false
        dialog.popupInfo = popupInfo
        dialog.show()
        // The click handler captures the episode object at open time, so scrolling away afterwards
        // does not change which episode it receives.
        dialog.itemClick = { tier: Int -> dialog.dismiss(); applyQuality(episode, tier) }
    }

    /**
     * A tier picked in the quality dialog: the episode keeps it (its play source is chosen by it),
     * its page shows the new label, and the episode in view goes on from the same position on the
     * new source.
     */
    fun applyQuality(episode: SeriesEpisodeList, tier: Int) {
        episode.selectedQualityTier = tier
        val index = episodes.indexOfFirst { it.episodeId == episode.episodeId }
        if (index < 0) return
        episodes[index].selectedQualityTier = tier
        val listView = episodePlayerActivityLayoutBinding.auiVideoListView
        listView.dataList.getOrNull(index)?.selectedQualityTier = tier
        listView.getViewHolder(index)?.updateQuality()
        if (started && index == listView.currentSelectPosition) {
            val positionMs = listView.getPlayPosition(index)
            // The rebound source is not prepared yet: it starts at this position once it is.
            PlayerListAdapter.extractPlayer(listView.getViewHolder(index))?.apply { startPosition = positionMs; noStartPosition = false }
            listView.rebindPlayerAt(index)
            listView.seekAndPlayAt(index, positionMs)
        }
    }

    /**
     * Resolves the string resource and forwards it to setPlayerLabel with a default rotation of
     * -90 degrees and a default badge icon.
     */
    fun showLabelText(
        text: Int,
        onList: Boolean,
        labelRotation: Float = -90f,
        icon: Int = 2131689610,
    ) = setPlayerLabel(getString(text), onList, labelRotation, icon)

    /**
     * When shouldProvision is true, the holder is marked selected and the toolbar and marquee
     * overlay are hidden. When it is false, the overlay is shown again and the toolbar comes back
     * unless landscape list mode is on.
     */
    fun updateListVisibility(position: Int, shouldProvision: Boolean) {
        val listView: AUIVideoListView = episodePlayerActivityLayoutBinding.auiVideoListView
        var holder = listView.getViewHolder(position)
        // The holder at the current position may not be bound yet, so the last visible holder
        // stands in for it.
        if (holder == null && position == listView.currentSelectPosition) {
            holder = listView.currentHolder
        }
        holder?.itemView?.isSelected = shouldProvision

        if (shouldProvision) {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.GONE
            episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.visibility = View.GONE
            return
        }

        episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.visibility = View.VISIBLE
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.GONE
        } else {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.VISIBLE
            // Reapplies the clear-screen choice to the bottom controls whenever the toolbar comes
            // back.
            setBottomBarVisible(PlayerDefaults.isClearScreen)
        }
    }

    /**
     * An argument of true hides the title, previous button and speed text, and false shows them.
     * Callers pass PlayerDefaults.isClearScreen, so clear-screen mode hides them.
     */
    fun setBottomBarVisible(visible: Boolean) {
        if (hideEpisodeList) {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.GONE
            return
        }
        // While landscape mode, the comment sheet or the detail sheet is open, the current
        // visibility is left unchanged.
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        if (::commentSheetController.isInitialized && commentSheetController.isOpen) return
        if (::detailSheetController.isInitialized && detailSheetController.opened) return

        val visibility = if (visible) View.GONE else View.VISIBLE
        val binding = episodePlayerActivityLayoutBinding
        binding.episodeTitleText.visibility = visibility
        binding.prevButton.visibility = visibility
        binding.speedText.visibility = visibility
    }

    /**
     * Does nothing to the view when no listener is registered, and always clears the field.
     */
    fun unbindScrollListener() {
        layoutChangeListener?.let {
            episodePlayerActivityLayoutBinding.auiVideoListView.removeOnLayoutChangeListener(it)
        }
        layoutChangeListener = null
    }

    fun removeMarqueeCallback() {
        pendingRunnable?.let { episodePlayerActivityLayoutBinding.playerContainer.removeCallbacks(it) }
        pendingRunnable = null
    }

    fun cancelPendingWork() {
        pendingIndexRunnable?.let { episodePlayerActivityLayoutBinding.playerContainer.removeCallbacks(it) }
        pendingIndexRunnable = null
        seekPending = false
        pendingSeekIndex = -1
    }

    /**
     * Commits the submitted list for request requestId. Stale ids, an already started player or a
     * destroyed activity stop here.
     */
    fun scheduleCommit(requestId: Int) {
        if (requestId != requestGeneration || started || isDestroyed) {
            return
        }

        val listView = episodePlayerActivityLayoutBinding.auiVideoListView
        // A height of 0 or less means the list has not been laid out yet. A DelayedRunnable
        // carrying the same request id replaces any earlier listener, and started stays false.
        if (listView.height <= 0) {
            logStage(
                "adapter_committed_waiting_layout",
                "view=${listView.width}x${listView.height}"
            )
            unbindScrollListener()
            // Retry once the list view has been laid out
            val listener = DelayedRunnable(this, requestId)
            episodePlayerActivityLayoutBinding.auiVideoListView.addOnLayoutChangeListener(listener)
            layoutChangeListener = listener
            return
        }

        // started is set before ensurePlayback and openFocusedComment run, because both return
        // early while it is false. It is set after the layout check, so a zero-height list never
        // counts as started.
        started = true
        removeMarqueeCallback()
        unbindScrollListener()
        episodePlayerActivityLayoutBinding.progressBar.visibility = View.GONE
        scrollToEpisode(currentIndex)
        logStage(
            "adapter_committed",
            "adapterCount=${listView.adapterItemCount}, view=${listView.width}x${listView.height}"
        )
        ensurePlayback()
        listView.onAdapterReady()
        openFocusedComment()
    }

    /**
     * Raising requestGeneration turns any outstanding submit or commit for the old id into a
     * no-op. The progress bar is hidden and resId is shown as a toast.
     */
    fun cancelLoad(resId: String) {
        requestGeneration++
        pendingJob?.cancel()
        pendingJob = null
        removeMarqueeCallback()
        unbindScrollListener()
        episodePlayerActivityLayoutBinding.progressBar.visibility = View.GONE
        showToast(resId)
    }

    /**
     * Returns at once until the binding exists. Pending posted work is always cancelled first.
     * With no pendingIndex, only the flags, toolbar and icons are restored at currentIndex, and
     * the speed is left untouched.
     */
    fun resetPlayback() {
        if (!::episodePlayerActivityLayoutBinding.isInitialized) return
        cancelPendingWork()
        if (pendingIndex < 0) {
            hideEpisodeList = false
            playbackPending = false
            updateListVisibility(currentIndex, false)
            resetAnimatedIcons()
            return
        }
        startPlayback()
    }

    /**
     * Glide's clear cancels any load still running on each view, so a GIF finishing late cannot
     * overwrite the static images set next. The -90 degree rotation matches showLabelText's
     * default.
     */
    fun resetAnimatedIcons() {
        val binding = episodePlayerActivityLayoutBinding
        Glide.with(applicationContext).clear(binding.blurBackground)
        Glide.with(applicationContext).clear(binding.arrowIcon)
        binding.blurBackground.setImageResource(2131165646)
        binding.arrowIcon.apply {
            rotation = -90f
            setImageResource(2131165688)
        }
        binding.labelContainer.visibility = View.GONE
        binding.speedContainer.visibility = View.GONE
    }

    /**
     * With startTimeMs at 10000 and the clock at 10450, this logs "stage=adapter_committed,
     * elapsedMs=450, seriesId=…" and then ", extra". A blank extra adds no trailing comma.
     */
    fun logStage(name: String, extra: String) {
        val elapsed = if (startTimeMs > 0L) SystemClock.elapsedRealtime() - startTimeMs else 0L
        Log.i(
            "EpisodePlayerStartup",
            "stage=$name, elapsedMs=$elapsed, seriesId=$seriesId${if (extra.isBlank()) "" else ", $extra"}"
        )
    }

    /**
     * Opens the comment sheet on focusCommentId once, after start, for the selected episode. If
     * the list reports that episode as not yet available, the id is kept so a later call can try
     * again.
     */
    fun openFocusedComment() {
        if (focusCommentId.isBlank() || !started || isDestroyed || isFinishing) return

        val listView = episodePlayerActivityLayoutBinding.auiVideoListView
        val episodeIndex = listView.selectedPosition
        val episode = episodes.getOrNull(episodeIndex) ?: return

        val targetEpisodeId = focusEpisodeId
        // A blank or null focusEpisodeId accepts whichever episode is selected. Otherwise the
        // selected episode must match exactly.
        if (targetEpisodeId != null && !targetEpisodeId.isBlank() && episode.episodeId != focusEpisodeId) return
        if (!listView.isPlayingAt(episodeIndex)) return

        val commentId = focusCommentId
        // Clears the id, the intent extra and the playback-started listener before opening, so the
        // sheet is opened only once.
        focusCommentId = ""
        intent.removeExtra("focusCommentId")
        listView.setOnEpisodePlaybackStartedListener(null)

        val details = seriesDetails
        val controller = commentSheetController
        val episodeId = episode.episodeId
        // The author id comes from the creator profile first, then from the series creator, and
        // falls back to "".
        val authorId = details?.creatorUserProfileVo?.userId
            ?: details?.seriesVo?.createUserInfo?.userId
            ?: ""
        controller.open(
            episodeId,
            authorId,
            commentId,
            intent.getStringExtra("focusRootCommentId") ?: ""
        )
    }

    /**
     * Only pauses the list's playback, and only after start with a valid currentIndex.
     * ensurePlayback uses it when an external display block or the profile panel is up.
     */
    fun scrollToCurrent() {
        if (!::episodePlayerActivityLayoutBinding.isInitialized || !started) return
        if (currentIndex >= 0 && currentIndex < episodes.size) {
            episodePlayerActivityLayoutBinding.auiVideoListView.pausePlayback()
        }
    }

    /**
     * Takes pendingIndex and sets it back to -1 before using it, so later resetPlayback calls take
     * the simple path. The stored speed is then restored on that index and shown in the label.
     */
    fun startPlayback() {
        cancelPendingWork()
        val commitIndex = pendingIndex
        pendingIndex = -1
        hideEpisodeList = false
        playbackPending = false

        episodePlayerActivityLayoutBinding.auiVideoListView.setPlaybackSpeedAt(playbackSpeed, commitIndex)
        updateSpeedLabel(playbackSpeed)
        updateListVisibility(commitIndex, false)
        resetAnimatedIcons()
    }

    /**
     * Starts or resumes the current episode unless something on screen should keep it paused. An
     * external display block or an open profile panel pauses playback instead, landscape mode
     * leaves it alone, and nothing happens before start or with an out-of-range index.
     */
    fun ensurePlayback() {
        if (externalDisplayBlocker?.blocking == true) {
            scrollToCurrent()
            return
        }
        if (profilePanelController?.isShowing == true) {
            scrollToCurrent()
            return
        }
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        if (!::episodePlayerActivityLayoutBinding.isInitialized || !started) return
        if (episodes.isEmpty() || currentIndex < 0 || currentIndex >= episodes.size) return

        val binding = episodePlayerActivityLayoutBinding
        // If resumePositionMs is 42000, playback starts at 42000 and the field becomes -1. On the
        // next call the list's saved position is used, and a saved position of 0 or less becomes
        // -1.
        var restoredPosition = resumePositionMs
        if (restoredPosition >= 0L) {
            resumePositionMs = -1L
        } else {
            restoredPosition = binding.auiVideoListView.getPlayPosition(currentIndex)
            if (restoredPosition <= 0L) {
                restoredPosition = -1L
            }
        }

        binding.auiVideoListView.seekAndPlayAt(currentIndex, restoredPosition)
        // DeferredTask receives the same position and runs after the current message on
        // playerContainer, not inside this call.
        binding.playerContainer.post(DeferredTask(this, restoredPosition))
    }

    /**
     * Shows the gold pay dialog for episode index, or does nothing if one is already open. Records
     * are refreshed each time it opens.
     */
    fun showGoldPayDialog(index: Int) {
        if (goldPayDialog != null) return

        recordViewModel.refresh()

        // Outside the bounds of episodes this is null, and EpisodeSelectAction still receives
        // the index.
        val episodeId = episodes.getOrNull(index)?.episodeId
        val dialog = SeriesGoldPayDialog(
            this,
            seriesId,
            seriesName,
            seriesDetails?.seriesVo?.coverUrl ?: "",
            goldPrice,
            goldOriginal
        )
        goldPayDialog = dialog
        // The balance the dialog fetches once it has paid becomes this screen's balance too.
        dialog.userRequestModel.userResult.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 8)))
        dialog.onStartWatching = EpisodeSelectAction(this, episodeId, index)
        pendingDialogIndex = index
        // DismissHandler receives this dialog instance.
        dialog.onDismissCallback = DismissHandler(this, dialog)
        val popupInfo = PopupInfo()
        popupInfo.isDismissOnBackPressed = true
        popupInfo.isDismissOnTouchOutside = true
        popupInfo.autoDismiss = true
        popupInfo.atView = null
        popupInfo.watchView = null
        popupInfo.hasBlurBg = false
        popupInfo.hasShadowBg = true
        popupInfo.popupAnimation = null
        popupInfo.maxWidth = 0
        popupInfo.hasStatusBar = true
        popupInfo.isDestroyOnDismiss = false
        popupInfo.shadowBgColor = 0
        popupInfo.isMoveUpToKeyboard = false
        popupInfo.isLightStatusBar = true
        dialog.popupInfo = popupInfo
        dialog.show()
    }

    /**
     * resetPlayback runs first, so any pending speed is restored before the dialog reads
     * PlayerDefaults.playbackSpeed as its preselection.
     */
    fun showSpeedDialog() {
        resetPlayback()
        val dialog = VideoSpeedDialog(this, PlayerDefaults.playbackSpeed)
        val popupInfo = PopupInfo()
        popupInfo.isDismissOnBackPressed = true
        popupInfo.isDismissOnTouchOutside = true
        popupInfo.autoDismiss = true
        popupInfo.atView = null
        popupInfo.watchView = null
        popupInfo.hasBlurBg = false
        popupInfo.hasShadowBg = true
        popupInfo.popupAnimation = null
        popupInfo.maxWidth = 0
        popupInfo.hasStatusBar = true
        popupInfo.isLightStatusBar = false
        popupInfo.isDestroyOnDismiss = false
        popupInfo.shadowBgColor = 0
        popupInfo.isMoveUpToKeyboard = false
        dialog.popupInfo = popupInfo
        dialog.show()
        dialog.itemClick = EpisodePlayerCallback(this, 17)
    }

    /**
     * With onList true, the label gets a background and a badge icon, and the arrow is cleared and
     * hidden. With onList false, the arrow is rotated and shows an animated GIF, and there is no
     * badge or background. Both paths load the gesture GIF and show the label and speed
     * containers.
     */
    fun setPlayerLabel(text: String, onList: Boolean, labelRotation: Float, icon: Int) {
        val binding = episodePlayerActivityLayoutBinding
        binding.labelText.text = text
        binding.labelContainer.setBackgroundResource(if (onList) 2131165424 else 0)
        val badgeIcon = binding.badgeIcon
        badgeIcon.visibility = if (onList) View.VISIBLE else View.GONE
        val arrowIcon = binding.arrowIcon
        if (onList) {
            badgeIcon.setImageResource(icon)
            Glide.with(arrowIcon).clear(arrowIcon)
        } else {
            arrowIcon.rotation = labelRotation
            Glide.with(arrowIcon).asGif().load(2131165687).placeholder(2131165688).into(arrowIcon)
        }
        arrowIcon.visibility = if (onList) View.GONE else View.VISIBLE
        val gestureIcon = binding.blurBackground
        Glide.with(gestureIcon).asGif().load(2131165687).into(gestureIcon)

        val hintText = getString(2131886548)
        val spannable = SpannableString(hintText)
        // If the hint contains "2.0" starting at index 4, the span covers indexes 4 to 6, with 7
        // as the exclusive end. When the text is absent, the hint is left uncoloured.
        val startIndex = hintText.indexOf("2.0")
        if (startIndex >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, 2131035586)),
                startIndex,
                startIndex + 3,
                33
            )
        }
        binding.speedHintText.text = spannable

        binding.labelContainer.visibility = View.VISIBLE
        binding.speedContainer.visibility = View.VISIBLE
    }

    /**
     * Pushes a loaded episode list into the player for request requestId. Stale ids, an empty list
     * or a destroyed activity are ignored.
     */
    fun submitEpisodes(
        details: SeriesDetails,
        episodes: List<SeriesEpisodeList>,
        startPosition: StartPosition,
        requestId: Int
    ) {
        if (requestId != requestGeneration || episodes.isEmpty() || isDestroyed) return

        // The start index is clamped into range. With 10 episodes, an index of 12 becomes 9 and an
        // index of -3 becomes 0.
        val safeIndex = startPosition.index.coerceIn(0, episodes.lastIndex)
        val progressMs = startPosition.progressMs
        // Stored so that ensurePlayback consumes the progress once the commit starts playback.
        resumePositionMs = progressMs
        currentIndex = safeIndex
        scrollToEpisode(safeIndex)
        if (::detailSheetController.isInitialized) {
            detailSheetController.bindDetails(details, safeIndex)
        }

        // The adapter's start fields are set only for a positive progress and only when the
        // adapter is a PlayerListAdapter.
        if (progressMs > 0L) {
            val adapter = episodePlayerActivityLayoutBinding.auiVideoListView.adapter
            if (adapter is PlayerListAdapter) {
                adapter.pendingSeekIndex = safeIndex
                adapter.pendingSeekPosition = if (progressMs <= 0L) -1L else progressMs
            }
        }

        episodePlayerActivityLayoutBinding.auiVideoListView.adapterCommitted = false
        logStage(
            "adapter_submit_started",
            "episodeCount=${episodes.size}, startIndex=$safeIndex"
        )
        // toList passes a new list, so later changes to the caller's list do not reach the
        // adapter. The task carries requestId so the commit can be checked against
        // requestGeneration.
        episodePlayerActivityLayoutBinding.auiVideoListView.replaceList(
            episodes.toList(),
            safeIndex,
            EpisodePlayerTask(this, requestId, 0)
        )
    }

    /**
     * Treats its argument as an episode index. Out-of-range values are ignored. Otherwise the
     * toolbar title is updated and, once the marquee exists, a marquee runnable is posted 300 ms
     * later.
     */
    fun scrollToEpisode(requestId: Int) {
        if (requestId < 0 || requestId >= episodes.size) return
        episodePlayerActivityLayoutBinding.episodeTitleText.text = episodes[requestId].title
        if (::userIdMarqueeController.isInitialized) {
            episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.postDelayed(EpisodePlayerRunnable(this, 0), 300L)
        }
    }

    /** Called by the list through the LandscapeListModeHost registration made in initViews. */
    override fun exitLandscapeListMode() {
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) {
            landscapeListModeController.hide()
        }
    }

    /** Dismisses the detail sheet over the video; false when none was showing. */
    fun dismissDetailSheet(): Boolean {
        if (!::detailSheetController.isInitialized || !detailSheetController.opened) return false
        detailSheetController.expand(null)
        return true
    }

    /** Restarts the user id marquee when its overlay shows and the id is not blank. */
    fun restartMarquee() {
        if (!::userIdMarqueeController.isInitialized) return
        val controller = userIdMarqueeController
        val overlay = controller.overlay
        if (overlay.visibility != View.VISIBLE) return
        val text = controller.marqueeText.text
        if (text == null || text.isBlank()) return
        controller.running = true
        overlay.removeCallbacks(controller.restartRunnable)
        overlay.post(MarqueeRunnable(controller, 1))
    }

    fun updateSpeedLabel(rate: Float) {
        // Float rates are compared within 0.001, so 1.5f matches the 1.5 option. A rate with no
        // option, such as 1.3, is shown as "1.3x".
        val option = speedOptions().firstOrNull { abs(it.speed - rate) < 0.001f }
        episodePlayerActivityLayoutBinding.speedText.text = option?.label ?: "${rate}x"
    }

    /**
     * Resets the overlay state and leaves landscape mode, then reapplies edge-to-edge bars with
     * the same colours as createContentView and restores the bottom bar.
     */
    override fun refresh() {
        resetPlayback()
        landscapeListModeController.hide()
        val systemBarColor = ContextCompat.getColor(this, 2131034512)
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(systemBarColor))
        setBottomBarVisible(PlayerDefaults.isClearScreen)
    }

    override fun onDestroy() {
        // Bumping the generation first drops any load or commit callback that arrives during
        // teardown.
        requestGeneration++
        pendingJob?.cancel()
        pendingJob = null
        if (::episodePlayerActivityLayoutBinding.isInitialized) {
            episodePlayerActivityLayoutBinding.auiVideoListView.setOnEpisodePlaybackStartedListener(null)
            removeMarqueeCallback()
            unbindScrollListener()
        }
        resetPlayback()
        if (::userIdMarqueeController.isInitialized) {
            val controller = userIdMarqueeController
            // Listeners are removed before cancel, so the animator's end callbacks cannot restart
            // the marquee once it is stopped.
            controller.running = false
            controller.overlay.removeCallbacks(controller.restartRunnable)
            controller.marqueeText.visibility = View.INVISIBLE
            val animator = controller.animator
            if (animator != null) {
                controller.animator = null
                animator.removeAllListeners()
                animator.cancel()
            }
        }
        // The clear-screen flag lives on PlayerDefaults rather than on this activity, so it is
        // reset here.
        PlayerDefaults.isClearScreen = false
        profilePanelController?.reset()
        if (::commentSheetController.isInitialized) {
            commentSheetController.release()
        }
        if (::detailSheetController.isInitialized && detailSheetController.opened) {
            detailSheetController.expand(null)
        }
        if (::episodePlayerActivityLayoutBinding.isInitialized) {
            if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) {
                landscapeListModeController.hide()
            }
            // Playback is stopped and the player marked inactive before the list view is released,
            // and super.onDestroy runs last.
            episodePlayerActivityLayoutBinding.auiVideoListView.pauseAllAndStop()
            episodePlayerActivityLayoutBinding.auiVideoListView.setPlayerActive(false)
            episodePlayerActivityLayoutBinding.auiVideoListView.resetAllPlayers()
        }
        super.onDestroy()
    }

    override fun onPause() {
        resetPlayback()
        if (::userIdMarqueeController.isInitialized) {
            val controller = userIdMarqueeController
            controller.running = false
            controller.overlay.removeCallbacks(controller.restartRunnable)
            controller.marqueeText.visibility = View.INVISIBLE
            val animator = controller.animator
            if (animator != null) {
                controller.animator = null
                animator.removeAllListeners()
                animator.cancel()
            }
        }
        super.onPause()

        // Progress is saved in whole seconds. A position of 65400 ms is stored as 65.
        // A locked page swiped onto never played: the record of the episode that did, committed
        // when the page changed, stays the server's.
        val index = currentIndex
        if (index >= 0 && index < episodes.size && episodes[index].isAllowPlay) {
            val episode = episodes[currentIndex]
            val progressMs = episodePlayerActivityLayoutBinding.auiVideoListView.getPlayPosition(currentIndex)
            contentViewModel.savePlayRecord(
                PlayRecordParam(episode.episodeId, 0, (progressMs / 1000).toInt(), episode.seriesId)
            )
        }
        // Playback is paused only once the list has committed.
        if (::episodePlayerActivityLayoutBinding.isInitialized && started) {
            episodePlayerActivityLayoutBinding.auiVideoListView.pausePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::userIdMarqueeController.isInitialized) {
            // The user id is reread from preferences on every resume. The marquee restarts only if
            // its overlay is visible and the text is not blank.
            userIdMarqueeController.bindUserId(getPrefString("useId"))
            val controller = userIdMarqueeController
            val overlay = controller.overlay
            if (overlay.visibility == View.VISIBLE) {
                val text = controller.marqueeText.text
                if (text != null && !text.isBlank()) {
                    controller.running = true
                    overlay.removeCallbacks(controller.restartRunnable)
                    overlay.post(MarqueeRunnable(controller, 1))
                }
            }
        }
        SessionMonitor.refresh()

        val dialog = goldPayDialog
        // A refresh happens only when the gold pay dialog exists and its o() check passes.
        if (dialog != null && dialog.isShow()) {
            recordViewModel.refresh()
        }
        // Unlike updateSpeedLabel, this matches rates exactly and falls back to "1.0x".
        val selectedRate = speedOptions().firstOrNull { it.speed == PlayerDefaults.playbackSpeed }
        episodePlayerActivityLayoutBinding.speedText.text = selectedRate?.label ?: "1.0x"
        if (::landscapeListModeController.isInitialized && !landscapeListModeController.fullscreen) {
            setBottomBarVisible(PlayerDefaults.isClearScreen)
        }
        // ensurePlayback runs before the adapter is told it is ready, and that notice is skipped
        // while landscape list mode is on.
        ensurePlayback()
        if (::episodePlayerActivityLayoutBinding.isInitialized && started) {
            if (!landscapeListModeController.fullscreen) {
                episodePlayerActivityLayoutBinding.auiVideoListView.onAdapterReady()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Returning focus in landscape list mode hides the system bars again.
        if (::landscapeListModeController.isInitialized && hasFocus && landscapeListModeController.fullscreen) {
            landscapeListModeController.hide()
        }
    }

    /**
     * Every observer goes through EpisodePlayerCallback with its own case number. Passing this as
     * the LifecycleOwner ties delivery to the activity's lifecycle.
     */
    override fun initData() {
        AppEvents.getInstance().accountEvent.observeEvent(this, ObserverWrapper(26, EpisodePlayerCallback(this, 1)))
        AppEvents.getInstance().purchaseEvent.observeEvent(this, ObserverWrapper(26, EpisodePlayerCallback(this, 2)))
        AppEvents.getInstance().episodeEvent.observeEvent(this, ObserverWrapper(26, EpisodePlayerCallback(this, 3)))
        contentViewModel.seriesDetailsState.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 4)))
        contentViewModel.unlockState.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 5)))
        contentViewModel.errorState.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 6)))
        AppEvents.getInstance().userState.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 7)))
        recordViewModel.result.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 8)))
        contentViewModel.collectState.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 9)))
        contentViewModel.likeState.observe(this, ObserverWrapper(26, EpisodePlayerCallback(this, 0)))
    }

    /**
     * Edge-to-edge is enabled before the layout is inflated. Code that checks the binding with
     * isInitialized relies on this assignment.
     */
    override fun createContentView(): View {
        val systemBarColor = ContextCompat.getColor(this, 2131034512)
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(systemBarColor))
        episodePlayerActivityLayoutBinding = EpisodePlayerActivityLayoutBinding.inflate(layoutInflater)
        return episodePlayerActivityLayoutBinding.root
    }

    override fun initViews() {
        // Constructed for its effect on the content layer and list view. No reference is kept.
        VideoRewardOverlay(
            this,
            episodePlayerActivityLayoutBinding.contentLayer,
            episodePlayerActivityLayoutBinding.auiVideoListView
        )
        window.addFlags(128)
        window.setFlags(8192, 8192)

        val clRoot = episodePlayerActivityLayoutBinding.clRoot
        ViewCompat.setOnApplyWindowInsetsListener(clRoot, WindowInsetsHandler(clRoot))
        // Requests an insets pass at once so the listener just attached receives insets on first
        // layout.
        ViewCompat.requestApplyInsets(clRoot)
        applyWindowInsets(episodePlayerActivityLayoutBinding.toolbar, -1)
        episodePlayerActivityLayoutBinding.progressBar.visibility = View.VISIBLE

        val marqueeController = RestartableAnimator(
            episodePlayerActivityLayoutBinding.userIdMarqueeOverlay,
            episodePlayerActivityLayoutBinding.tvUserIdMarquee,
            EpisodePlayerAction(this, 1)
        )
        // Binds the stored user id before the controller is published to the field that onResume
        // and onDestroy check.
        marqueeController.bindUserId(getPrefString("useId"))
        userIdMarqueeController = marqueeController

        landscapeListModeController = FullscreenController(
            this,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            EpisodePlayerAction(this, 3)
        )
        episodePlayerActivityLayoutBinding.auiVideoListView.setLandscapeListModeHost(this)
        onBackPressedDispatcher.addCallback(this, BackPressHandler(this, 0))
        episodePlayerActivityLayoutBinding.auiVideoListView.setRefreshLayoutEnable(false)
        PlayerDefaults.isClearScreen = false
        setBottomBarVisible(false)
        episodePlayerActivityLayoutBinding.auiVideoListView.setClearScreenChangedCallback(EpisodePlayerListener(this))
        episodePlayerActivityLayoutBinding.auiVideoListView.setPlayerActive(true)
        episodePlayerActivityLayoutBinding.auiVideoListView.setDoubleTapLikeEnabled(true)
        episodeFollowManager = EpisodeFollowManager(
            this,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            EpisodePlayerAction(this, 4),
            EpisodePlayerAction(this, 8)
        )
        episodePlayerActivityLayoutBinding.auiVideoListView.setOnPlaybackLongPressListener(PlaybackLongPressHandler(this))
        episodePlayerActivityLayoutBinding.toolbar.setNavigationOnClickListener(EpisodePlayerClickListener(this, 0))

        seriesId = intent.getStringExtra("seriesId") ?: intent.getStringExtra("seriesId") ?: ""
        focusCommentId = intent.getStringExtra("focusCommentId") ?: ""
        val position = intent.getIntExtra("position", -1)
        // A missing position reads -1 and falls back to 0. Any other negative value ends up as 0
        // through coerceAtLeast.
        initialPosition = if (position >= 0) position else intent.getIntExtra("position", 0).coerceAtLeast(0)
        // A resume episode id wins. Otherwise a non-blank episodeId is used, and the result is
        // null when neither is present.
        focusEpisodeId = intent.getStringExtra("resumeEpisodeId")
            ?: intent.getStringExtra("episodeId")?.takeIf { !it.isBlank() }
        resumeProgressMs = intent.getLongExtra("resumeProgressMs", -1L)
        if (resumeProgressMs < 0L) {
            // When no millisecond extra is given, a progress of 90 seconds becomes 90000 ms. A
            // progress of 0 or less leaves the value at -1.
            val progressSeconds = intent.getIntExtra("progress", 0)
            if (progressSeconds > 0) {
                resumeProgressMs = progressSeconds * 1000L
            }
        }
        preferLastWatched = intent.getBooleanExtra("preferLastWatched", true)
        currentIndex = initialPosition

        episodePlayerActivityLayoutBinding.prevButton.setOnClickListener(EpisodePlayerClickListener(this, 1))
        episodePlayerActivityLayoutBinding.speedText.setOnClickListener(EpisodePlayerClickListener(this, 2))

        val listView = episodePlayerActivityLayoutBinding.auiVideoListView
        listView.loadMoreEnabled = false
        // refreshConfig runs after each property change, so each setting is applied on its own.
        listView.refreshConfig()
        listView.episodeMode = true
        listView.refreshConfig()
        val adapter = listView.adapter
        if (adapter != null) {
            // The play gate is enabled only when the list already has an adapter, and the adapter
            // is told it is ready straight away.
            listView.setOnEpisodePlayGateListener(EpisodePlayerListener(this))
            listView.onAdapterReady()
        }

        // The clock starts before loadSeries, so "request_started" logs an elapsed time of 0 and
        // later stages measure from the request.
        startTimeMs = SystemClock.elapsedRealtime()
        logStage("request_started", "")
        contentViewModel.loadSeries(seriesId)

        detailSheetController = SeriesDetailSheet(
            this,
            episodePlayerActivityLayoutBinding.contentLayer,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            contentViewModel,
            listOf(episodePlayerActivityLayoutBinding.toolbar),
            EpisodePlayerAction(this, 0),
            null,
            EpisodePlayerCallback(this, 10),
            EpisodePlayerCallback(this, 11),
            EpisodePlayerCallback(this, 12),
            EpisodePlayerCallback(this, 13)
        )
        detailSheetController.setup()

        commentSheetController = CommentPanel(
            this,
            this,
            episodePlayerActivityLayoutBinding.contentLayer,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            listOf(episodePlayerActivityLayoutBinding.toolbar),
            EpisodePlayerAction(this, 2)
        )
        commentSheetController.setUpSheet()
        EpisodeActionListener(this).attach()

        // The playback-started listener is installed only when a comment is to be focused.
        // openFocusedComment removes it after use.
        if (!focusCommentId.isBlank()) {
            episodePlayerActivityLayoutBinding.auiVideoListView.setOnEpisodePlaybackStartedListener(EpisodePlayerListener(this))
        }

        val auiVideoListView: AUIVideoListView = episodePlayerActivityLayoutBinding.auiVideoListView
        val userProfilePanel = episodePlayerActivityLayoutBinding.userProfilePanel
        val profilePanel = ProfileSlidePanel(
            this,
            this,
            listOf(episodePlayerActivityLayoutBinding.contentLayer),
            userProfilePanel,
            supportFragmentManager,
            EpisodePlayerCallback(this, 14),
            EpisodePlayerCallback(this, 15)
        )
        // The panel stays hidden, and its setup runnable is posted so it runs after the panel has
        // been laid out.
        userProfilePanel.visibility = View.GONE
        userProfilePanel.post { profilePanel.reset() }
        profilePanelController = profilePanel

        val swipeGestureController = SwipeGestureController(
            profilePanel,
            EpisodePlayerAction(this, 9),
            EpisodePlayerAction(this, 10),
            ObjectFactory.profileSwipeCallback,
            { episodePlayerActivityLayoutBinding.auiVideoListView.isDragging }
        )
        val recyclerView = auiVideoListView.recyclerView
        // A swipe threshold of 0 is replaced with twice the platform's scaled touch slop for the
        // list's context.
        if (swipeGestureController.swipeThreshold == 0f) {
            swipeGestureController.swipeThreshold = ViewConfiguration.get(recyclerView.context).scaledTouchSlop * 2f
        }
        recyclerView.addOnItemTouchListener(SwipeItemTouchListener(swipeGestureController))
        swipeGestureController.attach(episodePlayerActivityLayoutBinding.userProfilePanel)

        externalDisplayBlocker = ExternalDisplayBlocker(
            this,
            this,
            episodePlayerActivityLayoutBinding.flEpisodeRoot,
            EpisodePlayerAction(this, 6),
            EpisodePlayerAction(this, 7)
        )
        ProfileHelper(this, this, EpisodePlayerAction(this, 5))
        episodePlayerActivityLayoutBinding.auiVideoListView.setOnEpisodePlayGateListener(EpisodePlayerListener(this))
        episodePlayerActivityLayoutBinding.auiVideoListView.setOnVideoAreaSheetDismissListener(EpisodePlayerListener(this))
        // A tap on a page's series area opens the series' episode sheet.
        episodePlayerActivityLayoutBinding.auiVideoListView.setListItemViewListener(SeriesActionCallback { openDetailSheet() })
        // A swipe to another page makes its episode the current one (title, saved record).
        episodePlayerActivityLayoutBinding.auiVideoListView.setOnFeedPageSelectedListener(FeedPlaybackDelegate(this))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The overlay state is reset before super handles the new configuration, and the marquee
        // runnable is posted to run after the new layout.
        resetPlayback()
        super.onConfigurationChanged(newConfig)
        episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.post(EpisodePlayerRunnable(this, 1))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val newSeriesId = intent.getStringExtra("seriesId")
            ?: intent.getStringExtra("seriesId")
        // Only a non-blank series id replaces the intent. recreate then runs initViews again
        // against it, after the current playback is stopped.
        if (newSeriesId != null && !newSeriesId.isBlank() && !isFinishing && !isDestroyed) {
            setIntent(intent)
            if (::episodePlayerActivityLayoutBinding.isInitialized) {
                episodePlayerActivityLayoutBinding.auiVideoListView.pauseAllAndStop()
            }
            recreate()
        }
    }
}
