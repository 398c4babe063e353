/*
 * Runs the launch screen and decides which screen comes next. createContentView builds
 * splashLayoutBinding, and initViews makes the window draw behind transparent system bars,
 * installs inset and touch handling, does one-time Umeng install attribution and starts a
 * background startup check thread. initData ties four view-model events to SplashObserver
 * callbacks, and loadInitialData starts the episode feed and a view-model request, guarded so it
 * runs at most once. navigateAfterSplash and navigateToHome share the navigated flag and the
 * timer, so the first navigation wins and later calls return early.
 */
package com.talvatro.tianju.ui.activity

import app.tasks.SwitchLambda
import binding.ViewFinder
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.SplashBinding
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.view.LoadingProgressView
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umlink.MobclickLink
import request.RequestHelper
import app.ui.input.TouchHandler
import app.feed.EpisodeRepository
import app.feed.FeedCallback
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.LazyInitializer
import app.callbacks2.ResultObserverLambda
import app.feed2.ChannelProvider
import app.feed2.InstallInviteRunnable
import app.cover.LoginManager as SessionManager
import app.feed2.UmengInstallInvite
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.SplashClickListener
import app.ui.callbacks.InsetsApplier as SplashInsetsListener
import app.ui.callbacks.SplashResultHandler as SplashObserver
import app.ui.callbacks.SplashRunnable
import app.ui.callbacks.ViewModelFactory as ViewModelFactories

class SplashActivity : BaseActivity() {
    companion object {
        const val INITIAL_COUNT = 0
    }

    lateinit var splashLayoutBinding: SplashBinding
    /**
     * Cancelled by every navigation path and again in onDestroy.
     */
    @JvmField
    var timer: CountDownTimer? = null

    /**
     * Set before the next screen is started, so a second navigation call from any path returns at
     * once.
     */
    @JvmField
    var navigated = false
    /**
     * Guards loadInitialData so the feed load and the request are started at most once.
     */
    @JvmField
    var dataRequested = false
    @JvmField
    var touchDownX = 0f
    @JvmField
    var touchDownY = 0f
    /**
     * Blank means there is no series to open; any other value makes navigateAfterSplash open the
     * player for that id.
     */
    @JvmField
    var pendingSeriesId = ""

    val viewModel: GlobalViewModel by lazy {
        ViewModelFactories.splashViewModel.invoke() as GlobalViewModel
    }
    val deferredTask = lazy { SwitchLambda(this, 26).invoke() as Int }

    fun navigateAfterSplash() {
        // Also stops navigation once the activity is finishing or destroyed, so no screen is
        // started from a dead activity.
        if (navigated || isFinishing || isDestroyed) return

        // A logged-out user gets IndexActivity with the login intent on top in one back stack;
        // startActivities places the last intent in front.
        if (!SessionManager.isLoggedIn()) {
            navigated = true
            timer?.cancel()
            startActivities(arrayOf(Intent(this, IndexActivity::class.java), SessionManager.createLoginIntent(this,
                false, true, false))
            )
            finish()
            return
        }

        // The blank case goes to navigateToHome, which sets navigated itself; that is why the flag
        // is not set before this check.
        if (pendingSeriesId.isBlank()) {
            navigateToHome()
            return
        }

        navigated = true
        timer?.cancel()
        // A pending series opens the player above IndexActivity, so backing out of the player
        // lands on the index screen.
        startActivities(arrayOf(
            Intent(this, IndexActivity::class.java),
            Intent(this, EpisodePlayerActivity::class.java).putExtra("seriesId", pendingSeriesId)
        ))
        finish()
    }

    fun navigateToHome() {
        if (navigated || isFinishing || isDestroyed) return
        navigated = true
        timer?.cancel()
        // CLEAR_TOP with SINGLE_TOP reuses an IndexActivity already in the task instead of
        // stacking a new one, and passes extra_open_home_recommend set to true.
        startActivity(Intent(this, IndexActivity::class.java).apply {
            putExtra("extra_open_home_recommend", true)
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        })
        finish()
    }

    fun loadInitialData() {
        if (dataRequested || isFinishing || isDestroyed) return
        dataRequested = true
        // The feed load is started with true, and a completion handler wrapping FeedCallback is
        // attached; the cast throws if load returns anything other than a CompletableTask.
        val repository = EpisodeRepository.instance
        SystemClock.elapsedRealtime()
        val job = repository.load(EpisodeRepository.defaultRequest(), true)
        val callback = FeedCallback(1)
        job.invokeOnCompletion(callback)
        RequestHelper.launchRequest(
            viewModel,
            LazyInitializer(),
            ResultObserverLambda(viewModel, 11),
            ResultObserverLambda(viewModel, 12)
        )
    }

    override fun initData() {
        // All four observers use SplashObserver with this activity and a distinct index, 0 to 3,
        // one for each event.
        viewModel.configEvent.observe(this,
            LiveDataObserver(19, SplashObserver(this, 0)))
        viewModel.launchEvent.observe(this,
            LiveDataObserver(19, SplashObserver(this, 1)))
        viewModel.loadingEvent.observe(this,
            LiveDataObserver(19, SplashObserver(this, 2)))
        viewModel.errorEvent.observe(this,
            LiveDataObserver(19, SplashObserver(this, 3)))
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        // Inflated with no parent; the missingView helper below turns any absent required view
        // into an exception carrying its resource name.
        val view = layoutInflater.inflate(2131493317, null, false)
        // Fails with the resource name of the first required view that is missing
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val container = ViewFinder.findChildViewById(view, 2131296471) as ConstraintLayout? ?: missingView(2131296471)
        val logoImage = ViewFinder.findChildViewById(view, 2131296804) as ImageView? ?: missingView(2131296804)
        val progressView = ViewFinder.findChildViewById(view, 2131297412) as LoadingProgressView?
            ?: missingView(2131297412)
        val firstText = ViewFinder.findChildViewById(view, 2131297819) as TextView? ?: missingView(2131297819)
        val secondText = ViewFinder.findChildViewById(view, 2131297866) as TextView? ?: missingView(2131297866)
        val extraView = ViewFinder.findChildViewById(view, 2131297946) as View? ?: missingView(2131297946)
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        splashLayoutBinding = SplashBinding(root, container, logoImage, progressView, firstText, secondText,
            extraView)
        return root
    }

    override fun initViews() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Both system bars are made transparent so the splash content shows behind them.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are changed and then assigned back, because the window applies
            // attribute changes only when they are set again.
            window.attributes = window.attributes.also {
                it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
        setLightStatusBars(false)

        val currentWindow = window
        // The compat controller picks the platform controller by API level itself.
        val insetsController = WindowInsetsControllerCompat(currentWindow, currentWindow.decorView)
        // Applied through the controller as well as through setLightStatusBars above, so the
        // status bar appearance is not light on every API level.
        insetsController.isAppearanceLightStatusBars = false

        val contentHorizontalPadding = resources.getDimensionPixelSize(2131099939)
        val logoTopPadding = resources.getDimensionPixelSize(2131099995)

        // The listener gets this activity, two dimension resources and the value 1, and runs again
        // whenever insets change; the request below forces a first pass.
        ViewCompat.setOnApplyWindowInsetsListener(splashLayoutBinding.container as ConstraintLayout,
            SplashInsetsListener(this, logoTopPadding, 
                contentHorizontalPadding, 1))
        ViewCompat.requestApplyInsets(splashLayoutBinding.container as ConstraintLayout)

        (splashLayoutBinding.titleText as TextView).text = getString(2131887405)
        (splashLayoutBinding.titleText as TextView).visibility = View.VISIBLE
        (splashLayoutBinding.skipButton as TextView).setOnClickListener(
            SplashClickListener(this, 0))
        (splashLayoutBinding.logoImage as ImageView).setOnClickListener(
            SplashClickListener(this, 1))
        (splashLayoutBinding.logoImage as ImageView).setOnTouchListener(TouchHandler(this, 1))

        val appContext = applicationContext!!
        val sharedPreferences = appContext.applicationContext
            .getSharedPreferences("umeng_install_invite", 0)
        // One-shot install attribution. "completed" ends it for good, and the compareAndSet lets
        // only one caller in the process start it. A fresh install has lastUpdateTime equal to
        // firstInstallTime, so it is marked "pending" and goes on to initialize.
        run {
            if (sharedPreferences.getBoolean("completed", false)) return@run
            val initializing = UmengInstallInvite.initializing
            if (!initializing.compareAndSet(false, true)) return@run
            try {
                if (!sharedPreferences.getBoolean("pending", false)) {
                    val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                    // Only fresh installs are attributed; an updated app is marked as done
                    if (packageInfo.lastUpdateTime > packageInfo.firstInstallTime) {
                        sharedPreferences.edit().putBoolean("completed", true).apply()
                        initializing.set(false)
                        return@run
                    }
                    sharedPreferences.edit().putBoolean("pending", true).apply()
                }
                // Umeng is set to manual page collection, no capture of uncaught exceptions and no
                // clipboard use for links, before init with the app context, the channel from
                // ChannelProvider and device type 1.
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
                MobclickAgent.setCatchUncaughtExceptions(false)
                MobclickLink.setUseClipboard(false)
                UMConfigure.init(appContext, "YOUR_UMENG_APP_KEY", ChannelProvider.instance.getChannel(appContext),
                    1, null)
                // The attribution runnable is posted to run about two seconds after init.
                UmengInstallInvite.handler.postDelayed(InstallInviteRunnable(appContext, 2), 2000L)
            } catch (e: Exception) {
                // The flag is reset on failure, so a later launch can try again, and the failure
                // is logged as a warning instead of being thrown.
                initializing.set(false)
                Log.w("UmengInstallInvite", "Unable to initialize install attribution", e)
            }
        }

        // The startup check runs on its own named thread, so the main thread is not blocked during
        // splash setup.
        Thread(SplashRunnable(this, 0), "startup-environment-check").start()
    }

    /**
     * Cancelling the timer first stops any tick or finish callback from running against a
     * destroyed activity.
     */
    override fun onDestroy() { timer?.cancel(); super.onDestroy() }
}
