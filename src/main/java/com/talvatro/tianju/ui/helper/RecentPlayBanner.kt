/*
 * Mounts a mini audio player bar and a recent-play bar at the bottom of the activity's content
 * container, and keeps their content, visibility and bottom margin in step with shared state. The
 * constructor inflates both bars and adds them hidden above the existing content. It then starts
 * two collectors: audio play-state changes go through bindPlayInfo, and profile changes go through
 * updateVisibility, which refits the margins via updateBottomMargin. refresh reloads session and
 * cache data and may start a remote fetch; on the index tab it also calls updateMiniPlayer, which
 * loads the recent-play entry through RecentPlayManager and feeds its visibility back. lastUseId,
 * lastDuration, isBound and visibilityJob let repeated refreshes for the same user and update time
 * be skipped, and onDestroy undoes every registration and removes both bars.
 */
package com.talvatro.tianju.ui.helper

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import app.tracking.AudioPlayState
import app.tracking.DataCache

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity as AUIVideoEpisodePlayerActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.talvatro.tianju.ui.view.BackdropBlurView

import app.cover.AppUtils
import app.cover.ImageLoader
import app.cover.LoginManager as SessionManager
import app.cover.WatchStateSync as UserSessionState

import databinding.RecentPlayMiniPlayerLayoutBinding

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import layoutbinding.RecentPlayLayoutBinding

/**
 * 在 `android.R.id.content` 底部挂载迷你播放条和最近播放条。
 *
 *  - 两者只在 [IndexActivity] 的对应 tab 上显示，按音频 / 短剧最近更新时间互斥。
 *  - 可见性变化时通过 [onVisibilityChanged] 通知是否有任一条可见。
 *  - 底边距按 content 容器被系统栏 / 输入法 / 底部导航遮挡的高度计算。
 */
class RecentPlayBanner(
    val activity: BaseActivity,
    val onVisibilityChanged: (Boolean) -> Unit,
) : DefaultLifecycleObserver {

    /**
     * Resolved once at construction, so the activity must already have set its content view; child
     * 0 of this container becomes the blur source.
     */
    val contentContainer: FrameLayout = activity.findViewById(android.R.id.content)
    val playerBinding: RecentPlayMiniPlayerLayoutBinding
    val recentPlayBinding: RecentPlayLayoutBinding

    /**
     * Cover URL last handed to ImageLoader; bindPlayInfo reloads the cover only when the URL
     * differs, so frequent progress updates don't refetch the image.
     */
    var lastCoverUrl: String? = null
    /**
     * Set by the RecentPlayManager callback and cleared on user change, logout or dismissal;
     * updateVisibility needs it true to show the recent-play bar.
     */
    var recentPlayVisible = false
    /**
     * User id and profile shortUpdatedAt the last recent-play load was started for; together with
     * isBound they decide whether updateMiniPlayer can skip a reload.
     */
    var lastUseId = ""
    var lastDuration: Long? = null
    var isBound = false
    /**
     * Coroutine running RecentPlayManager.loadRecentPlay; it is cancelled on user change, before
     * each new load and in onDestroy.
     */
    var visibilityJob: Job? = null
    /**
     * Polls the play state (collectWhileResumed) while the mini player shows, so its time follows
     * the player; cancelled when the bar hides, and with the activity's lifecycle scope.
     */
    var pollJob: Job? = null

    /** content 容器在窗口中的位置，避免频繁 new 数组。 */
    val cachedLocation = IntArray(2)

    /** 底部导航在窗口中的位置。 */
    val navLocation = IntArray(2)

    /**
     * Registered on the content container in init and removed in onDestroy; a height of 0 means
     * the container has not been laid out yet.
     */
    val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // 容器尺寸变化后重新计算底边距
            if (contentContainer.height > 0) updateBottomMargin()
        }
    }

    init {
        // Taken before the bars are added, so the blur source is the existing screen content and
        // not one of the bars.
        val scene = contentContainer.getChildAt(0)
        val inflater = activity.layoutInflater

        // Inflated with attachToRoot false so the FrameLayout params built below apply when it is
        // added; each lookup that follows throws NullPointerException naming the missing id.
        val miniPlayerRoot =
            inflater.inflate(R.layout.recent_play_mini_player_layout, contentContainer, false)
        val playerBlurView = ViewBindings.findChildViewById<BackdropBlurView>(miniPlayerRoot, R.id.blurView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + miniPlayerRoot.resources.getResourceName(R.id.blurView),
            )
        val ivClose = ViewBindings.findChildViewById<ImageView>(miniPlayerRoot, R.id.ivClose)
            ?: throw NullPointerException(
                "Missing required view with ID: " + miniPlayerRoot.resources.getResourceName(R.id.ivClose),
            )
        val ivCover = ViewBindings.findChildViewById<ImageView>(miniPlayerRoot, R.id.ivCover)
            ?: throw NullPointerException(
                "Missing required view with ID: " + miniPlayerRoot.resources.getResourceName(R.id.ivCover),
            )
        val btnPlay = ViewBindings.findChildViewById<ImageView>(miniPlayerRoot, R.id.btnPlay)
            ?: throw NullPointerException(
                "Missing required view with ID: " + miniPlayerRoot.resources.getResourceName(R.id.btnPlay),
            )
        val tvTime = ViewBindings.findChildViewById<TextView>(miniPlayerRoot, R.id.tvTime)
            ?: throw NullPointerException(
                "Missing required view with ID: " + miniPlayerRoot.resources.getResourceName(R.id.tvTime),
            )
        val tvTitle = ViewBindings.findChildViewById<TextView>(miniPlayerRoot, R.id.tvTitle)
            ?: throw NullPointerException(
                "Missing required view with ID: " + miniPlayerRoot.resources.getResourceName(R.id.tvTitle),
            )
        playerBinding = RecentPlayMiniPlayerLayoutBinding(
            miniPlayerRoot as ConstraintLayout,
            playerBlurView,
            ivClose,
            ivCover,
            btnPlay,
            tvTime,
            tvTitle,
        )

        val recentPlayRoot =
            inflater.inflate(R.layout.recent_play_layout, contentContainer, false)
        val recentBlurView = ViewBindings.findChildViewById<BackdropBlurView>(recentPlayRoot, R.id.blurView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + recentPlayRoot.resources.getResourceName(R.id.blurView),
            )
        val ivRecentCover = ViewBindings.findChildViewById<ImageView>(recentPlayRoot, R.id.ivRecentCover)
            ?: throw NullPointerException(
                "Missing required view with ID: " + recentPlayRoot.resources.getResourceName(R.id.ivRecentCover),
            )
        val ivRecentClose = ViewBindings.findChildViewById<ImageView>(recentPlayRoot, R.id.ivRecentClose)
            ?: throw NullPointerException(
                "Missing required view with ID: " + recentPlayRoot.resources.getResourceName(R.id.ivRecentClose),
            )
        ViewBindings.findChildViewById<ImageView>(recentPlayRoot, R.id.ivRecentArrow)
            ?: throw NullPointerException(
                "Missing required view with ID: " + recentPlayRoot.resources.getResourceName(R.id.ivRecentArrow),
            )
        val tvRecentName = ViewBindings.findChildViewById<TextView>(recentPlayRoot, R.id.tvRecentName)
            ?: throw NullPointerException(
                "Missing required view with ID: " + recentPlayRoot.resources.getResourceName(R.id.tvRecentName),
            )
        val tvRecentEpisode = ViewBindings.findChildViewById<TextView>(recentPlayRoot, R.id.tvRecentEpisode)
            ?: throw NullPointerException(
                "Missing required view with ID: " + recentPlayRoot.resources.getResourceName(R.id.tvRecentEpisode),
            )
        val tvRecentProgress = ViewBindings.findChildViewById<TextView>(recentPlayRoot, R.id.tvRecentProgress)
            ?: throw NullPointerException(
                "Missing required view with ID: " + recentPlayRoot.resources.getResourceName(R.id.tvRecentProgress),
            )
        recentPlayBinding = RecentPlayLayoutBinding(
            recentPlayRoot as ConstraintLayout,
            recentBlurView,
            ivRecentCover,
            ivRecentClose,
            tvRecentName,
            tvRecentEpisode,
            tvRecentProgress,
        )

        // When the host is one of the video player activities, shared audio is paused so it does
        // not play alongside the video; the same check runs again in a.
        if (
            activity is EpisodePlayerActivity ||
            activity is HomeRecommendFeedPlayerActivity ||
            activity is AUIVideoEpisodePlayerActivity ||
            activity is LandscapeVideoPlayerActivity
        ) {
            DataCache.pauseAudio()
        }

        // 迷你播放条左右留边距，最近播放条铺满宽度
        val margin = activity.resources.getDimensionPixelSize(R.dimen.horizontal)
        // addView appends, so both bars draw above the existing content; both are bottom-aligned
        // with the height from recent_play_bar_height.
        contentContainer.addView(
            miniPlayerRoot,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.resources.getDimensionPixelSize(R.dimen.recent_play_bar_height),
                Gravity.BOTTOM,
            ).apply {
                marginStart = margin
                marginEnd = margin
            },
        )
        contentContainer.addView(
            recentPlayRoot,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.resources.getDimensionPixelSize(R.dimen.recent_play_bar_height),
                Gravity.BOTTOM,
            ),
        )

        // Both stay hidden until updateVisibility decides which one, if any, to show.
        miniPlayerRoot.isVisible = false
        recentPlayRoot.isVisible = false

        playerBlurView.setBlurSource(scene)
        recentBlurView.setBlurSource(scene)

        // Each click target gets its own listener instance, tagged 0, 1 or 2.
        miniPlayerRoot.setOnClickListener(ClickListener2(this, 0))
        btnPlay.setOnClickListener(ClickListener2(this, 1))
        ivClose.setOnClickListener(ClickListener2(this, 2))

        contentContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // This registration is what lets onDestroy run for the banner; onDestroy removes it again.
        activity.lifecycle.addObserver(this)

        DataCache.ensureLoaded()
        UserSessionState.refreshProfile()

        // Both collectors are bound to the activity's lifecycle scope, so they stop with the
        // activity; the audio one rebinds from the holder's current value on each emission.
        activity.lifecycleScope.launch {
            DataCache.audioHolder.flow.collect {
                bindPlayInfo(DataCache.audioHolder.flow.value)
            }
        }

        activity.lifecycleScope.launch {
            UserSessionState.snapshotFlow.collect {
                updateVisibility()
            }
        }
    }

    /**
     * Pauses shared audio for video player hosts, then runs a forced refresh, so updateMiniPlayer
     * reloads unless a load for the same user and update time is still running.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (
            activity is EpisodePlayerActivity ||
            activity is HomeRecommendFeedPlayerActivity ||
            activity is AUIVideoEpisodePlayerActivity ||
            activity is LandscapeVideoPlayerActivity
        ) {
            DataCache.pauseAudio()
        }
        refresh(true)
    }

    val isOnIndexTab: Boolean
        get() {
            // Hosts other than IndexActivity never show either bar.
            val indexActivity = activity as? IndexActivity ?: return false
            val i = indexActivity.currentTabIndex
            // && binds tighter than ||, so tab 1 always counts, while tab 0 counts only when the
            // full-screen recommend feed is not showing; other indices never count, e.g. i = 0
            // with the feed showing gives false.
            return i == 1 || i == 0 &&
                    !indexActivity.isRecommendShowing()
        }

    fun refresh(forceUpdate: Boolean) {
        UserSessionState.refreshProfile()
        DataCache.ensureLoaded()
        DataCache.syncState()
        // A remote fetch starts only when no play state is cached and a user is logged in; any
        // earlier fetch is cancelled first, so loadJob tracks at most one.
        if (DataCache.playState.value == null && SessionManager.isLoggedIn()) {
            DataCache.loadJob?.cancel()
            val currentUserId = AppUtils.getString("useId")
            // The hidden flag is stored per user, so one user's dismissal does not hide the float
            // for another.
            val isHidden = AppUtils.getBoolean(
                "drama_audio_float_hidden_$currentUserId", false,
            )
            if (!isHidden) {
                // cacheTime is read before launching, so the fetch uses the value current at
                // refresh time.
                val cacheTime = DataCache.cacheTime
                DataCache.loadJob = DataCache.scope.launch {
                    DataCache.fetchAudioFloat(cacheTime, currentUserId)
                }
            }
        }
        // Recent-play loading is only attempted on the index tab, but the mini player binding
        // below always runs and re-evaluates visibility.
        if (isOnIndexTab) updateMiniPlayer(forceUpdate)
        bindPlayInfo(DataCache.audioHolder.flow.value)
    }

    /**
     * Revalidates the cached recent-play flag, then starts a new load only when the user or the
     * profile's shortUpdatedAt changed, or when forced and no load is running.
     */
    fun updateMiniPlayer(forceUpdate: Boolean) {
        val currentUserId = AppUtils.getString("useId")
        val result = UserSessionState.snapshotFlow.value
        // A different user invalidates the previous binding: the running load is cancelled and the
        // recent-play bar is treated as hidden.
        if (currentUserId != lastUseId) {
            visibilityJob?.cancel()
            isBound = false
            recentPlayVisible = false
        }
        // A visible bar is hidden if the cached entry belongs to another user, nobody is logged
        // in, or its seriesId equals the one this user dismissed; blank ids never count as
        // dismissed.
        if (recentPlayVisible) {
            val latest = RecentPlayManager.lastRecentPlay
                ?.takeIf { it.first == AppUtils.getString("useId") }?.second
            if (latest == null || !AppUtils.getBoolean("isLogin", false)) {
                recentPlayVisible = false
            } else {
                val seriesId = latest.seriesId
                if (seriesId.isNotBlank()) {
                    val dismissedId = AppUtils.getString(
                        "home_manju_recent_play_dismissed_${AppUtils.getString("useId")}",
                    )
                    if (dismissedId.isNotBlank() && dismissedId == seriesId) recentPlayVisible = false
                }
            }
        }
        // Nothing more happens until the profile has loaded for the current user; the reset above
        // still applies.
        if (result == null || result.userId != currentUserId) return
        // 已绑定同一用户、同一更新时间时，任务仍在运行或非强制刷新则跳过
        if (isBound && currentUserId == lastUseId && result.shortUpdatedAt == lastDuration &&
            (visibilityJob?.isActive == true || !forceUpdate)
        ) return
        // Reaching here means a new load: with the user and shortUpdatedAt 100 unchanged,
        // refresh(false) never gets here, while refresh(true) does once the earlier job has
        // finished.
        visibilityJob?.cancel()
        lastUseId = currentUserId
        lastDuration = result.shortUpdatedAt
        isBound = true
        // The loader reports visibility through this callback, which stores it and re-runs
        // updateVisibility.
        val onRecentPlayVisibilityChanged: (Boolean) -> Unit = { visible ->
            recentPlayVisible = visible
            updateVisibility()
        }
        val userId = AppUtils.getString("useId")
        UserSessionState.refreshProfile()
        // Kept in visibilityJob so a later user change, a new load or onDestroy can cancel it.
        visibilityJob = activity.lifecycleScope.launch {
            RecentPlayManager.loadRecentPlay(userId, recentPlayBinding, onRecentPlayVisibilityChanged)
        }
    }

    /**
     * Profile timestamps make the bars mutually exclusive: audioUpdatedAt 200 vs shortUpdatedAt
     * 100 shows the mini player; 100 vs 200 shows the recent-play bar if recentPlayVisible; equal
     * values favour the mini player; with neither timestamp, neither bar shows.
     */
    fun updateVisibility() {
        val onIndexTab = isOnIndexTab
        // 音频更新时间不早于短剧时显示迷你播放条
        val shouldShowPlayer =
            onIndexTab && DataCache.audioHolder.flow.value != null && UserSessionState.getCurrentProfile()?.let { result ->
                val audioUpdatedAt = result.audioUpdatedAt ?: return@let false
                val shortUpdatedAt = result.shortUpdatedAt
                return@let shortUpdatedAt == null || audioUpdatedAt >= shortUpdatedAt
            } ?: false
        playerBinding.root.isVisible = shouldShowPlayer
        if (!shouldShowPlayer) pollJob?.cancel()
        else if (pollJob?.isActive != true) pollJob = activity.lifecycleScope.launch { collectWhileResumed() }

        // 短剧更新时间晚于音频（或无音频）时显示最近播放条
        val shouldShowRecentPlay = onIndexTab && recentPlayVisible && UserSessionState.getCurrentProfile()?.let { result ->
            val shortUpdatedAt = result.shortUpdatedAt ?: return@let false
            val audioUpdatedAt = result.audioUpdatedAt
            return@let audioUpdatedAt == null || audioUpdatedAt < shortUpdatedAt
        } ?: false
        recentPlayBinding.root.isVisible = shouldShowRecentPlay

        // Reports whether either bar is visible once both are set, then refits their margins.
        onVisibilityChanged(playerBinding.root.isVisible || recentPlayBinding.root.isVisible)
        updateBottomMargin()
    }

    /**
     * Visibility is always re-evaluated first, so a null play state still hides the mini player;
     * only a non-null state updates its texts, button and cover.
     */
    fun bindPlayInfo(playState: AudioPlayState?) {
        updateVisibility()
        if (playState == null) return
        // Episode numbers are padded to two digits: 3 becomes "03", 12 stays "12".
        playerBinding.tvTitle.text = activity.getString(
            R.string.selectedEpisodeMeta,
            playState.title,
            playState.episode.toString().padStart(2, '0'),
        )
        playerBinding.tvTime.text =
            "${formatDuration(playState.position)}/${formatDuration(playState.duration)}"
        // Preparing counts the same as playing, so the button keeps one state while a track loads.
        val bool = playState.isPlaying || playState.isPreparing
        playerBinding.btnPlay.apply {
            setImageResource(if (bool) R.drawable.ic_audio_bottom_play else R.drawable.ic_audio_bottom_pause)
            contentDescription =
                activity.getString(if (bool) R.string.audioPlay else R.string.audioPlayPause)
        }
        val cover = playState.coverUrl
        if (lastCoverUrl != cover) {
            lastCoverUrl = cover
            ImageLoader.loadAndApply(
                activity,
                playerBinding.ivCover,
                cover,
            )
        }
        updateBottomMargin()
    }

    /**
     * 按 content 容器底部被系统栏、输入法或底部导航遮挡的高度设置两条的 bottomMargin；
     * 迷你播放条额外加 [R.dimen.medium] 间隙。
     */
    fun updateBottomMargin() {
        // Margins are only recomputed while a bar is visible; the global layout listener triggers
        // this again later.
        val vis = playerBinding.root.isVisible || recentPlayBinding.root.isVisible
        if (!vis) return
        // A zero height means the container has not been laid out yet, so nothing is measured.
        contentContainer.takeIf { it.height != 0 }?.let {
            it.getLocationInWindow(cachedLocation)
            val containerBottomInWindow = cachedLocation[1] + it.height
            val insetBottom = ViewCompat.getRootWindowInsets(it)
                ?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
                ?.bottom ?: 0
            // bottomGap is how far the container reaches below the inset-free area of the decor
            // view, e.g. container bottom 2400, decor height 2400, inset 48: 2400 - (2400 - 48) =
            // 48; it is never negative.
            var bottomGap = maxOf(
                containerBottomInWindow - (activity.window.decorView.height - insetBottom),
                0,
            )
            if (activity is IndexActivity) {
                val bottomNav = activity.findViewById<View>(
                    R.id.rvBottom,
                )
                // A shown bottom navigation can cover more than the insets: with its top at 2260,
                // the gap from the example above becomes max(48, 2400 - 2260) = 140.
                if (bottomNav != null && bottomNav.isShown) {
                    bottomNav.getLocationInWindow(navLocation)
                    val navTopInWindow = navLocation[1]
                    bottomGap = maxOf(bottomGap, containerBottomInWindow - navTopInWindow)
                }
            }
            // The mini player sits the medium dimension above the gap, while the recent-play bar
            // gets the bare gap.
            val bottomMargin =
                activity.resources.getDimensionPixelSize(R.dimen.medium) + bottomGap
            (playerBinding.root.layoutParams as FrameLayout.LayoutParams).apply {
                // Layout params are reassigned only on change, because setting them requests a
                // layout, which fires the global layout listener again and would otherwise repeat
                // endlessly.
                if (this.bottomMargin != bottomMargin) {
                    this.bottomMargin = bottomMargin
                    playerBinding.root.layoutParams = this
                }
            }
            (recentPlayBinding.root.layoutParams as FrameLayout.LayoutParams).apply {
                if (this.bottomMargin != bottomGap) {
                    this.bottomMargin = bottomGap
                    recentPlayBinding.root.layoutParams = this
                }
            }
        }
    }

    /**
     * Undoes every registration made in init; isAlive is checked because removing a listener from
     * a dead ViewTreeObserver throws.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        visibilityJob?.cancel()
        if (contentContainer.viewTreeObserver.isAlive) {
            contentContainer.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        contentContainer.removeView(playerBinding.root)
        contentContainer.removeView(recentPlayBinding.root)
        activity.lifecycle.removeObserver(this)
    }

    companion object {

        /** 毫秒转 "分:秒"，秒补足两位。 */
        @JvmStatic
        fun formatDuration(ms: Long): String {
            // Negative input is clamped to 0 and minutes are not wrapped into hours: 125000 gives
            // "2:05", 3725000 gives "62:05", -5 gives "0:00".
            val sec = ms.coerceAtLeast(0) / 1000
            return "${sec / 60}:${(sec % 60).toString().padStart(2, '0')}"
        }
    }
}
