/*
 * Adds two floating cards to an activity's content frame: a mini player driven by the play state
 * in DataCache, and a recently watched card bound by HeatValueBinder from the WatchStateSync
 * snapshot. The object collects both flows in the activity's lifecycleScope and registers itself
 * as a lifecycle observer. onResume forces a refresh, and onDestroy removes the cards and the
 * layout listener. The cards show only while isOnHomeTab is true, and the two timestamp checks
 * exclude each other for one snapshot, so at most one card is visible. A global layout listener
 * keeps both cards above the system bars, the keyboard and, on IndexActivity, the bottom
 * navigation.
 */
package ui.floatbar

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.p_2
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.cover.AppUtils
import app.cover.ImageLoader
import app.cover.LoginManager
import app.cover.WatchStateSync
import app.databinding.ResetPasswordBinding
import app.tracking.AudioPlayState
import app.tracking.DataCache
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.talvatro.tianju.ui.view.BackdropBlurView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 首页底部浮动迷你播放器（两种卡片）。
 *
 *  - 推荐剧播放卡片：数据来自 [DataCache]；
 *  - 最近播放卡片：数据来自 [WatchStateSync]；
 *  - 切到非首页 Tab 隐藏浮窗。
 */
class MiniPlayerBar(
    private val activity: BaseActivity,
    private val onVisibilityChanged: (Boolean) -> Unit
) : DefaultLifecycleObserver {

    /**
     * Coroutine that binds the recent card. It is cancelled when the user changes, before every
     * rebind, and in onDestroy.
     */
    private var pendingBindJob: Job? = null
    /**
     * Set through HeatValueBinder's callback and cleared when the user changes, the short episode
     * is missing or logged out, or the series was dismissed. It is one of the conditions for
     * showing the recent card.
     */
    private var recentCardVisible = false
    /**
     * The snapshot's shortUpdatedAt from the last bind; together with bindUserId and recentBound
     * it lets showRecentPlay skip identical rebinds.
     */
    private var boundShortUpdatedAt: Long? = null
    private var recentBound = false
    /**
     * Last cover URL loaded, so the image is reloaded only when the URL changes.
     */
    private var lastCoverUrl: String? = null

    private val container: FrameLayout
    private val miniBinding: ResetPasswordBinding
    private val recentBinding: p_2
    private var bindUserId = ""
    /**
     * Reused buffers for getLocationInWindow, so each layout pass allocates no new arrays.
     */
    private val sceneLocation = IntArray(2)
    private val anchorLocation = IntArray(2)
    /**
     * Runs on every global layout of the content frame until onDestroy removes it.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateBottomMargins() }

    init {
        val contentFrame = activity.findViewById<FrameLayout>(android.R.id.content)
        container = contentFrame
        // The activity's own root view, used as the blur source for both cards.
        val scene = contentFrame.getChildAt(0)

        // 推荐剧浮层
        miniBinding = ResetPasswordBinding.inflate(activity.layoutInflater, contentFrame, false)

        // 最新一剧第 X 集播放卡片
        recentBinding = p_2.inflate(activity.layoutInflater, contentFrame, false)

        // On these player activities DataCache audio is paused here at creation and again in
        // onResume.
        if (activity is EpisodePlayerActivity
            || activity is HomeRecommendFeedPlayerActivity
            || activity is com.talvatro.tianju.AUIVideoEpisode.EpisodePlayerActivity
            || activity is LandscapeVideoPlayerActivity
        ) {
            DataCache.pauseAudio()
        }

        val horizontalMargin = activity.resources.getDimensionPixelSize(R.dimen.float_card_margin_horizontal)
        val miniParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            activity.resources.getDimensionPixelSize(R.dimen.mini_player_bar_height),
            Gravity.BOTTOM
        ).apply {
            marginStart = horizontalMargin
            marginEnd = horizontalMargin
        }
        // Both cards are added after the scene, so they draw above it; only the mini card gets
        // horizontal margins.
        contentFrame.addView(miniBinding.root, miniParams)
        contentFrame.addView(
            recentBinding.root,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.resources.getDimensionPixelSize(R.dimen.mini_player_bar_height),
                Gravity.BOTTOM
            )
        )
        // Both cards start hidden; updateVisibility decides when each one shows.
        miniBinding.root.visibility = View.GONE
        recentBinding.root.visibility = View.GONE
        miniBinding.blurView.setBlurSource(scene)
        recentBinding.root.findViewById<BackdropBlurView>(R.id.blur_view).setBlurSource(scene)

        miniBinding.root.setOnClickListener { openPlayer() }
        miniBinding.btnPlayPause.setOnClickListener {
            // Taps do nothing while there is no play state; a completed episode is played again
            // instead of being toggled.
            val state = DataCache.playState.value ?: return@setOnClickListener
            if (state.isCompleted) {
                DataCache.play()
            } else {
                DataCache.togglePlayPause()
            }
        }
        miniBinding.btnClose.setOnClickListener { DataCache.close(activity) }

        contentFrame.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        activity.lifecycle.addObserver(this)

        // 一次性热身播放器状态，避免首次进入时空卡片
        DataCache.ensureLoaded()
        WatchStateSync.refresh()

        // Each new play state rebinds the mini card, and each snapshot change re-evaluates
        // visibility; both collectors end with the activity's lifecycleScope.
        activity.lifecycleScope.launch {
            DataCache.playState.collect { bindState(it) }
        }
        activity.lifecycleScope.launch {
            WatchStateSync.snapshot.collect { updateVisibility() }
        }
    }

    /** Opens the details page of the held drama at its episode, unless this page already shows that series. */
    private fun openPlayer() {
        DataCache.refresh()
        val state = DataCache.playState.value ?: return
        // Avoids stacking a second details page when the current one already shows this seriesId.
        if (activity is DramaDetailsActivity && activity.intent.getStringExtra("seriesId") == state.seriesId) return
        activity.startActivity(
            Intent(activity, DramaDetailsActivity::class.java)
                .putExtra("seriesId", state.seriesId)
                .putExtra("episodeId", state.episodeId)
                .putExtra("drama_float_keep_playback", true)
        )
    }

    /**
     * 当前是否处于首页 Tab。
     */
    val isOnHomeTab: Boolean
        get() = (activity as? IndexActivity)
            ?.let { it.currentTabPosition == 1 || (it.currentTabPosition == 0 && !it.isHomeFeedShowing()) }
            ?: false

    /**
     * Runs on every resume and forces the recent card to rebind even if its snapshot key is
     * unchanged.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (activity is EpisodePlayerActivity
            || activity is HomeRecommendFeedPlayerActivity
            || activity is com.talvatro.tianju.AUIVideoEpisode.EpisodePlayerActivity
            || activity is LandscapeVideoPlayerActivity
        ) {
            DataCache.pauseAudio()
        }
        refresh(force = true)
    }

    /**
     * Reloads both data sources and may start an audio float fetch. The recent card is rebound
     * only on the home tab, and the mini card is then rebound from the current play state.
     */
    fun refresh(force: Boolean = false) {
        WatchStateSync.refresh()
        DataCache.ensureLoaded()
        DataCache.refresh()
        syncAudioFloatResumeIfNeeded()
        if (isOnHomeTab) {
            showRecentPlay(force)
        }
        bindState(DataCache.playState.value)
    }

    private fun syncAudioFloatResumeIfNeeded() {
        // A fetch starts only when there is no play state and the user is logged in. Any earlier
        // load job is cancelled before the per-user hidden flag is read, so a hidden float also
        // ends a running load.
        if (DataCache.playState.value != null) return
        if (!LoginManager.isLoggedIn()) return
        DataCache.loadJob?.cancel()
        val uid = AppUtils.getStringPref("useId")
        if (AppUtils.getBooleanPref("drama_audio_float_hidden_$uid", false)) return
        val lastEpisodeIndex = DataCache.cacheTime
        DataCache.loadJob = DataCache.scope.launch {
            DataCache.fetchAudioFloat(lastEpisodeIndex, uid)
        }
    }

    /**
     * 最近播放卡片：切换用户时重置状态；用户已关闭的短剧不再展示；
     * 快照数据变化或强制刷新时重新绑定卡片。
     *
     * @param force 为 false 时若已绑定同用户同一时间的数据则跳过。
     */
    fun showRecentPlay(force: Boolean) {
        val uid = AppUtils.getStringPref("useId")
        val snap = WatchStateSync.snapshot.value

        // A different user id cancels the pending bind and clears the bound flags, so the checks
        // below cannot treat the old user's card as current.
        if (uid != bindUserId) {
            pendingBindJob?.cancel()
            recentBound = false
            recentCardVisible = false
        }

        // 短剧数据失效、未登录或已被用户关闭时隐藏卡片
        if (recentCardVisible) {
            val currentUid = AppUtils.getStringPref("useId")
            // The cached recent short episode counts only when it belongs to the current user.
            val shortEpisode = HeatValueBinder.recentShortEpisode
                ?.takeIf { it.first == currentUid }
                ?.second
            if (shortEpisode != null && AppUtils.getBooleanPref("isLogin", false)) {
                val seriesId = shortEpisode.seriesId
                if (seriesId.isNotBlank()) {
                    val dismissedId = AppUtils.getStringPref(
                        "home_manju_recent_play_dismissed_" + AppUtils.getStringPref("useId")
                    )
                    // A series the user dismissed is stored under a per-user key and hides the
                    // card; a blank stored id never matches.
                    if (dismissedId.isNotBlank() && dismissedId == seriesId) {
                        recentCardVisible = false
                    }
                }
            } else {
                recentCardVisible = false
            }
        }

        // Nothing is bound until the snapshot belongs to the current user.
        if (snap == null || snap.userId != uid) return
        val key = snap.shortUpdatedAt
        val alreadyBound = recentBound && uid == bindUserId && key == boundShortUpdatedAt
        // Skips when the same user and shortUpdatedAt are already bound and either a bind is still
        // running or force is false. A forced call with no running bind rebinds.
        if (alreadyBound && (pendingBindJob?.isActive == true || !force)) return
        pendingBindJob?.cancel()
        bindUserId = uid
        boundShortUpdatedAt = key
        recentBound = true
        // The binder reports through this callback whether the card should show, and
        // updateVisibility then applies that.
        val onCardVisibilityChanged: (Boolean) -> Unit = { visible ->
            recentCardVisible = visible
            updateVisibility()
        }
        val bindUid = AppUtils.getStringPref("useId")
        WatchStateSync.refresh()
        pendingBindJob = activity.lifecycleScope.launch {
            HeatValueBinder.bindRecentPlayCard(bindUid, recentBinding, onCardVisibilityChanged)
        }
    }

    /**
     * With audioUpdatedAt 200 and shortUpdatedAt 100 only the mini card can show; with 100 and 200
     * only the recent card can. Equal times favour the mini card. The callback receives true if
     * either card ends up visible.
     */
    fun updateVisibility() {
        val onHomeTab = isOnHomeTab
        val miniRoot = miniBinding.root
        miniRoot.visibility = if (onHomeTab && DataCache.playState.value != null &&
            isAudioNewerThanShortPlay()
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val recentRoot = recentBinding.root
        recentRoot.visibility = if (onHomeTab && recentCardVisible && isShortPlayNewerThanAudio()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        onVisibilityChanged(miniRoot.visibility == View.VISIBLE ||
            recentRoot.visibility == View.VISIBLE)
        updateBottomMargins()
    }

    /**
     * A missing short time lets audio win; a missing audio time means no mini card.
     */
    private fun isAudioNewerThanShortPlay(): Boolean {
        val snap = WatchStateSync.currentSnapshot ?: return false
        val audioTime = snap.audioUpdatedAt ?: return false
        val shortTime = snap.shortUpdatedAt ?: return true
        return audioTime >= shortTime
    }

    /**
     * A missing audio time lets the short play win; a missing short time means no recent card.
     */
    private fun isShortPlayNewerThanAudio(): Boolean {
        val snap = WatchStateSync.currentSnapshot ?: return false
        val shortTime = snap.shortUpdatedAt ?: return false
        val audioTime = snap.audioUpdatedAt ?: return true
        return audioTime < shortTime
    }

    /**
     * Visibility is updated even for a null state, which hides the mini card; text, icons and
     * cover are changed only for a non-null state.
     */
    fun bindState(state: AudioPlayState?) {
        updateVisibility()
        if (state == null) return

        // Episode numbers are padded to two digits, so 7 shows as 07 and 123 stays 123.
        miniBinding.tvTitle.text = activity.getString(
            R.string.mini_player_drama_title,
            state.title,
            state.episode.toString().padStart(2, '0')
        )
        val timeText = "${formatTime(state.position)}/${formatTime(state.duration)}"
        miniBinding.tvTime.text = timeText

        // The play icon shows only when playback is paused mid-episode. A completed episode shows
        // the pause icon, and tapping it plays again.
        val showPlay = !state.isPlaying && !state.isCompleted
        miniBinding.btnPlayPause.setImageResource(
            if (showPlay) R.mipmap.ic_mini_player_play else R.mipmap.ic_mini_player_pause
        )
        miniBinding.btnPlayPause.contentDescription = activity.getString(
            if (showPlay) R.string.player_play else R.string.player_pause
        )

        // 同步封面：变化时重新加载，避免反复加载时闪烁
        if (lastCoverUrl != state.coverUrl) {
            lastCoverUrl = state.coverUrl
            ImageLoader.load(activity, miniBinding.ivCover, state.coverUrl, 19)
        }

        updateBottomMargins()
    }

    /**
     * Both margins come from the same playerTopMarginPx, so the mini card sits offsetAboveNav
     * pixels higher than the recent card.
     */
    fun updateBottomMargins() {
        val miniVisible = miniBinding.root.visibility == View.VISIBLE
        val playCardVisible = recentBinding.root.visibility == View.VISIBLE
        if (!miniVisible && !playCardVisible) return
        val container = container
        // Skips until the frame has been laid out.
        if (container.height == 0) return

        container.getLocationInWindow(sceneLocation)
        val sceneBottom = sceneLocation[1] + container.height

        // 底部 inset 包含系统栏与输入法
        val navBarHeight = ViewCompat.getRootWindowInsets(container)
            ?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            ?.bottom ?: 0
        val screenHeight = activity.window.decorView.height
        val systemNavTop = screenHeight - navBarHeight
        // How far the frame's bottom reaches into the system bars or keyboard. For example, a
        // frame at y 0 with height 2400, a decor height of 2400 and a 130 px inset give 2400 −
        // 2270 = 130.
        var playerTopMarginPx = (sceneBottom - systemNavTop).coerceAtLeast(0)

        if (activity is IndexActivity) {
            val visibleNav = activity.findViewById<View>(R.id.nav_view)?.takeIf { it.isShown }
            if (visibleNav != null) {
                visibleNav.getLocationInWindow(anchorLocation)
                // The larger of the inset overlap and the gap between the visible nav view's top
                // and the frame bottom wins. A nav top at 2200 and a frame bottom at 2400 give
                // 200.
                playerTopMarginPx = maxOf(playerTopMarginPx, sceneBottom - anchorLocation[1])
            }
        }

        // 推荐剧悬浮播放器：位于最近播放卡片上方
        val offsetAboveNav = activity.resources.getDimensionPixelSize(R.dimen.mini_player_bottom_margin_above_nav)
        val targetRec = playerTopMarginPx + offsetAboveNav
        (miniBinding.root.layoutParams as FrameLayout.LayoutParams).let { lp ->
            if (lp.bottomMargin != targetRec) {
                // Layout params are reassigned only when the value changes, because reassigning
                // requests a layout that would fire the layout listener again.
                lp.bottomMargin = targetRec
                miniBinding.root.layoutParams = lp
            }
        }

        // 最新观看卡片位于底部导航上方
        (recentBinding.root.layoutParams as FrameLayout.LayoutParams).let { lp ->
            if (lp.bottomMargin != playerTopMarginPx) {
                lp.bottomMargin = playerTopMarginPx
                recentBinding.root.layoutParams = lp
            }
        }
    }

    /**
     * The isAlive check is needed because removing a listener from a dead ViewTreeObserver throws.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        pendingBindJob?.cancel()
        val container = container
        if (container.viewTreeObserver.isAlive) {
            container.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        // 从父 View 移除两个浮层
        container.removeView(miniBinding.root)
        container.removeView(recentBinding.root)
        activity.lifecycle.removeObserver(this)
    }

    companion object {

        @JvmStatic
        fun formatTime(value: Long): String {
            // Negative values count as zero. For example, 125000 gives 125 s and is shown as 2:05;
            // minutes are not wrapped at 60.
            val totalSeconds = (value.coerceAtLeast(0L) / 1000L)
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return "$minutes:${seconds.toString().padStart(2, '0')}"
        }
    }
}
