/*
 * Plays one URL full-screen in landscape with an Aliyun player, shows top and bottom control bars
 * that hide by themselves, and drives a seek bar from player reports. initViews sets up the
 * window, reads the intent extras, wires the listeners and creates the RenderView and player.
 * Player callbacks then feed applyDuration, onProgressUpdate and updateBufferProgress.
 * lastSeekPosition holds a pending seek target that onProgressUpdate checks. finishWithSeekResult
 * hands the current position back to the caller, and onDestroy cancels posted tasks and releases
 * the player.
 */
package com.talvatro.tianju.ui.recommendlist

import app.player.RenderView
import app.player.SeekBarChangeAdapter
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import binding.ViewFinder
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.player.BackPressHandler
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import app.databinding.ActivityLandscapeVideoPlayerBinding
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.helper.ExternalDisplayBlocker
import app.cover.AppUtils
import app.feed2.PlayerDefaults
import app.comment.LandscapeClickListener
import app.comment.LandscapeDelayedTask
import app.comment.InsetsPaddingListener
import app.comment.LandscapePlayerAction
import playback.PlayerStateListener
import kotlin.math.abs

class LandscapeVideoPlayerActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; every other method casts its fields, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityLandscapeVideoPlayerBinding

    @JvmField
    var renderView: RenderView? = null

    /**
     * Position read from the intent; finishWithSeekResult returns it when there is no player.
     */
    @JvmField
    var seekMsOnStart: Long = 0L

    /**
     * Stays 0 until applyDuration gets a positive total; while it is 0, positions are not clamped
     * to a duration and the seek tolerance falls back to 1500 ms.
     */
    @JvmField
    var durationMs: Long = 0L

    /**
     * Lets hideControls return early, so repeated hide calls do not restart the slide-out
     * animations.
     */
    @JvmField
    var controlsVisible = false

    /**
     * While true, onProgressUpdate drops player reports, so the seek bar and time text are left
     * alone.
     */
    @JvmField
    var isTouching = false

    @JvmField
    var isReady = false

    // 进度同步守护：跳转后等播放器真正到达目标位置再解除屏蔽
    @JvmField
    var lastSeekPosition: Long = -1L

    /**
     * Posted 2000 ms after showControls and removed by hideControls and onDestroy; removing it
     * before posting keeps only one pending instance.
     */
    @JvmField
    val hideControlsRunnable = LandscapeDelayedTask(this, 1)

    @JvmField
    val seekSyncRunnable = LandscapeDelayedTask(this, 2)

    override fun initData() {}

    override fun createContentView(): View {
        // Inflated without a parent; the returned root becomes the content view.
        val view = layoutInflater.inflate(2131492935, null, false)
        // 记录当前查找的控件 id，缺失时用于报错
        var missingId = 2131296472
        val clBottomBar = ViewFinder.findChildViewById(view, 2131296472) as ConstraintLayout?
        if (clBottomBar != null) {
            val root = view as ConstraintLayout
            missingId = 2131296497
            val clTopBar = ViewFinder.findChildViewById(view, 2131296497) as FrameLayout?
            if (clTopBar != null) {
                missingId = 2131296671
                val playerContainer = ViewFinder.findChildViewById(view, 2131296671) as FrameLayout?
                if (playerContainer != null) {
                    missingId = 2131296757
                    val ivBack = ViewFinder.findChildViewById(view, 2131296757) as ImageView?
                    if (ivBack != null) {
                        missingId = 2131297310
                        val sbProgress = ViewFinder.findChildViewById(view, 2131297310) as AppCompatSeekBar?
                        if (sbProgress != null) {
                            missingId = 2131297549
                            val ibRotateExit: View? = ViewFinder.findChildViewById(view, 2131297549)
                            if (ibRotateExit != null) {
                                missingId = 2131297863
                                val tvCurrent = ViewFinder.findChildViewById(view, 2131297863) as TextView?
                                if (tvCurrent != null) {
                                    missingId = 2131297864
                                    val tvTotal = ViewFinder.findChildViewById(view, 2131297864) as TextView?
                                    if (tvTotal != null) {
                                        binding = ActivityLandscapeVideoPlayerBinding(
                                            root, clBottomBar, root, clTopBar, playerContainer, ivBack,
                                            sbProgress, ibRotateExit, tvCurrent, tvTotal, 1
                                        )
                                        return binding.root as ConstraintLayout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if the id is unknown, instead of
        // reaching the NPE below.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        // Window flags and immersive mode are set before the insets listener is installed, and
        // that listener is installed before insets are requested.
        setupWindow()
        setImmersiveMode()
        setupInsets()

        // 保持常亮并禁止截屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // Defaults to 0 when the extra is absent.
        seekMsOnStart = intent.getLongExtra("extra_seek_ms", 0L)
        val playUrl = intent.getStringExtra("extra_play_url")
        // A missing or blank URL finishes the activity before listeners or the player exist, so
        // initPlayer never runs with a bad URL.
        if (playUrl.isNullOrBlank()) {
            finish()
            return
        }
        setupUiActions()
        initControls()
        initPlayer(playUrl)

        // post defers the task until the root is attached and has gone through layout.
        binding.clRoot.let { (it as ConstraintLayout).post(LandscapeDelayedTask(this, 0)) }
        ExternalDisplayBlocker(
            this,
            this,
            binding.clRoot as ConstraintLayout,
            LandscapePlayerAction(this, 0),
            LandscapePlayerAction(this, 1)
        )
    }

    private fun setupWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge(
            SystemBarStyle.dark(Color.TRANSPARENT),
            SystemBarStyle.dark(Color.TRANSPARENT)
        )
        // The bars are black behind the hidden system bars, so a swipe reveals them over black.
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK

        // The contrast-enforcement window APIs exist only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
    }

    private fun setupUiActions() {
        onBackPressedDispatcher.addCallback(this, BackPressHandler(this, 2))
        (binding.ivBack as ImageView).setOnClickListener(LandscapeClickListener(this, 0))
        (binding.ibRotateExit as View).setOnClickListener(LandscapeClickListener(this, 1))
    }

    private fun initControls() {
        // 进度条：加大上下内边距与最小高度，便于拖动
        val seekBar = binding.sbProgress as AppCompatSeekBar
        val seekBarResources = seekBar.context.resources
        val verticalPadding = seekBarResources.getDimensionPixelSize(2131100053)
        // Only top and bottom padding are replaced; left and right padding are kept.
        seekBar.setPadding(seekBar.paddingLeft, verticalPadding, seekBar.paddingRight, verticalPadding)
        seekBar.minimumHeight = seekBarResources.getDimensionPixelSize(2131100052)

        (binding.sbProgress as AppCompatSeekBar).setOnSeekBarChangeListener(SeekBarChangeAdapter(this, 1))
    }

    private fun initPlayer(playUrl: String) {
        // A new RenderView is made per activity, and its view is detached from any old parent
        // because addView throws IllegalStateException for a child that already has one.
        val rv = RenderView(this)
        rv.loop = false
        val surfaceView = rv.view
        if (surfaceView.parent != null) {
            (surfaceView.parent as ViewGroup).removeView(surfaceView)
        }
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        (binding.flPlayerContainer as FrameLayout).addView(surfaceView, lp)
        val realPlayer = AliPlayerFactory.createAliPlayer(this)
        realPlayer.isLoop = false
        realPlayer.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        realPlayer.speed = PlayerDefaults.PLAYER_SPEED
        // initViews already rejected blank URLs, so this branch runs whenever initPlayer is called
        // from there.
        if (!TextUtils.isEmpty(playUrl)) {
            Log.i("[AUI]AliyunRenderView", "[BIND_URL] [$rv]")
            rv.dataSource = null
            rv.player = realPlayer
            rv.url = playUrl
            // Listeners are detached only when the view is switching to a different player
            // instance.
            if (rv.attachedPlayer !== realPlayer) {
                rv.detachListeners()
                rv.attachedPlayer = realPlayer
            }
            rv.prepared = false
            // A negative pendingSeekMs means no seek is queued, so playback starts from the
            // beginning.
            rv.startFromHead = rv.pendingSeekMs < 0L
            rv.openUrl(playUrl)
        }
        rv.stateListener = PlayerStateListener(rv, this)

        renderView = rv
    }

    /**
     * Each call restarts the 2-second hide countdown, because the old callback is removed before
     * the new one is posted.
     */
    fun showControls(animate: Boolean) {
        controlsVisible = true
        (binding.clRoot as ConstraintLayout).removeCallbacks(hideControlsRunnable)
        animateTopBar(show = true, animate = animate)
        animateBottomBar(show = true, animate = animate)
        (binding.clRoot as ConstraintLayout).postDelayed(hideControlsRunnable, 2000L)
    }

    fun animateTopBar(show: Boolean, animate: Boolean) {
        val view = binding.clTopBar as FrameLayout
        view.animate().cancel()
        // The top bar moves up by this offset to hide; for example, an offset of 48 px puts the
        // hidden bar at translationY -48.
        val offset = resources.getDimension(2131099991)
        if (!animate) {
            view.isVisible = show
            view.translationY = if (show) 0f else -offset
            view.alpha = if (show) 1f else 0f
            return
        }
        // Showing always starts from the fully hidden pose, so a show that interrupts a hide jumps
        // back to off-screen and slides in again.
        if (show) {
            view.isVisible = true
            view.translationY = -offset
            view.alpha = 0f
            view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(280L)
                .start()
        } else {
            // Visibility drops only when the animation ends; an end action does not run on cancel,
            // so the cancel above stops a stale hide from reaching a bar that is being shown
            // again.
            view.animate()
                .translationY(-offset)
                .alpha(0f)
                .setDuration(280L)
                .withEndAction { view.isVisible = false }
                .start()
        }
    }

    fun animateBottomBar(show: Boolean, animate: Boolean) {
        val view = binding.clBottomBar as ConstraintLayout
        view.animate().cancel()
        // The bottom bar uses a positive offset, so it slides down rather than up.
        val offset = resources.getDimension(2131100008)
        if (!animate) {
            view.isVisible = show
            view.translationY = if (show) 0f else offset
            view.alpha = if (show) 1f else 0f
            return
        }
        if (show) {
            view.isVisible = true
            view.translationY = offset
            view.alpha = 0f
            view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(280L)
                .start()
        } else {
            view.animate()
                .translationY(offset)
                .alpha(0f)
                .setDuration(280L)
                .withEndAction { view.isVisible = false }
                .start()
        }
    }

    fun hideControls() {
        if (!controlsVisible) return
        controlsVisible = false
        (binding.clRoot as ConstraintLayout).removeCallbacks(hideControlsRunnable)
        animateTopBar(show = false, animate = true)
        animateBottomBar(show = false, animate = true)
    }

    // 进度条更新
    fun applyDuration(total: Long) {
        // Zero, negative or unchanged totals are ignored; the bar max is in ms, the same unit as
        // progress.
        if (total <= 0 || durationMs == total) return
        durationMs = total
        (binding.sbProgress as AppCompatSeekBar).max = total.toInt().coerceAtLeast(0)
        (binding.tvTotal as TextView).text = AppUtils.formatTime(total.toInt())
    }

    fun onProgressUpdate(position: Long) {
        if (isTouching) return
        val target = lastSeekPosition
        if (target >= 0L) {
            // 未到达跳转目标附近前忽略播放器回报的进度
            val tolerance = maxOf(1500L, durationMs / 100L)
            if (abs(position - target) > tolerance) return
            // Once a report lands near the target, the guard is cleared and the sync task is
            // cancelled, so later reports reach updateProgress.
            lastSeekPosition = -1L
            (binding.clRoot as ConstraintLayout).removeCallbacks(seekSyncRunnable)
        }
        updateProgress(position)
    }

    fun updateProgress(position: Long) {
        // Example: with a duration of 10000, a report of 10200 shows 10000 and a report of -5
        // shows 0.
        val safePos = position.coerceAtLeast(0)
        val display = if (durationMs > 0) {
            safePos.coerceAtMost(durationMs)
        } else {
            safePos
        }
        (binding.sbProgress as AppCompatSeekBar).progress = display.toInt()
        (binding.tvCurrent as TextView).text = AppUtils.formatTime(display.toInt())
    }

    fun updateBufferProgress(position: Long) {
        val safePos = position.coerceAtLeast(0)
        // With no known duration, the value is capped at Int.MAX_VALUE so that toInt cannot wrap
        // to a negative number.
        val limited = if (durationMs > 0) safePos.coerceAtMost(durationMs) else safePos.coerceAtMost(Int.MAX_VALUE.toLong())
        (binding.sbProgress as AppCompatSeekBar).secondaryProgress = limited.toInt()
    }

    fun finishWithSeekResult() {
        // 优先取播放器当前位置，播放器不存在时回传进入时的位置
        val finalSeekMs = renderView?.getCurrentPosition() ?: seekMsOnStart
        setResult(
            RESULT_OK,
            Intent().putExtra("extra_seek_ms", finalSeekMs)
        )
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again after focus returns, because they can be shown by a swipe or
        // by another window.
        if (hasFocus) {
            setImmersiveMode()
        }
    }

    private fun setupInsets() {
        val overlayMargin = resources.getDimensionPixelSize(2131099820)
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.clRoot as ConstraintLayout,
            InsetsPaddingListener(this, overlayMargin)
        )
        // Asks for a fresh insets pass so the listener runs even if insets were already sent to
        // this view.
        ViewCompat.requestApplyInsets(binding.clRoot as ConstraintLayout)
    }

    fun setImmersiveMode() {
        val controller = WindowInsetsControllerCompat(window, binding.root as ConstraintLayout)
        // System bars are hidden, and a swipe only shows them for a short time.
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onDestroy() {
        (binding.clRoot as ConstraintLayout).removeCallbacks(hideControlsRunnable)
        (binding.clRoot as ConstraintLayout).removeCallbacks(seekSyncRunnable)
        renderView?.stop()
        renderView?.player?.release()
        // Cleared so that later calls find no player and finishWithSeekResult falls back to
        // seekMsOnStart.
        renderView = null
        super.onDestroy()
    }
}
