/*
 * Hosts the app's main four-tab screen: a ViewPager2 with swiping turned off shows one page per
 * tab, and a four-column RecyclerView at the bottom acts as the tab bar. Two indices drive almost
 * everything: currentTabIndex picks the main tab and homeTabPosition picks the sub-tab inside the
 * home page. switchTab and setTabPosition both finish by recomputing the status-bar, bottom-bar
 * and background colours and the playback state from those indices. Startup runs in this order:
 * onCreate restores the indices, createContentView builds the binding, and initViews fills the
 * tabs, pager, adapter and popup queue. Popups flow through showNextPopup, where a creator audit
 * alert fetched per login token takes priority over the PopupManager queue.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.ColorUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core.App
import app.ui.callbacks.LiveDataObserver as ObserverWrapper
import kotlinx.coroutines.launch
import binding.ViewFinder
import request.RequestHelper
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import c.Callback
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CreatorAlertBean
import com.talvatro.tianju.ui.helper.ActivityDestroyObserver
import com.talvatro.tianju.ui.popup.CreatorAuditAlertPopup
import app.ui.callbacks.LanguageSelectCallback
import g4.TabItem
import com.lxj.xpopup.core.PopupInfo as PopupOptions
import androidx.activity.addCallback
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import app.tracking.CommentInputController
import app.tracking.PermissionCallback
import app.popup.PopupManager
import app.viewmodel.Callbacks
import app.viewmodel.ConfigCall
import app.viewmodel.CheckLambda
import app.callbacks2.CreatorApplyViewModel as CreatorCenterViewModel
import app.viewmodel.DataTypeListCall
import app.viewmodel.FailureCallback
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.IndexViewModel
import app.viewmodel.InitDataCall
import app.callbacks2.ResultObserverLambda
import app.viewmodel.ScreenPagerAdapter
import app.viewmodel.ResponseDispatchLambda as SuccessCallback
import app.callbacks2.CommentCallback as ViewModelAction
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import t6.ResetPasswordVerifyBinding
import app.login.LoginTipsLauncher as LoginDialogHelper
import app.ui.callbacks.ActionLambda
import helper.RecyclerViewUtils
import app.ui.callbacks.IndexActivityAction
import app.ui.callbacks.IndexActivityCallback
import app.ui.callbacks.IndexActivityRunnable as IndexTask
import app.ui.callbacks.IndexPageChangeCallback as PageChangeListener
import app.ui.callbacks.IndexResultHandler as ResultHandler
import app.ui.callbacks.WidgetFactory
import app.ui.callbacks.IndexFragmentCallback as SearchController
import app.ui.callbacks.IndexResumeCoroutine
import app.permission.PermissionHelper as AdapterClickBinder
import app.series.ui.NotificationAdapter
import androidx.constraintlayout.widget.ConstraintSet as ConstraintSetBuilder
import app.home.CreatorCenterFragment
import app.home.HomeExclusiveFragment
import app.home.HomeFragment
import app.home.HomeMessageFragment
import app.home.RankingFragment2 as RankingsFragment
import app.home.HomeRecommendFragment as RecommendFeedFragment
import java.util.ArrayList
import kotlin.collections.ArrayDeque
import kotlin.ranges.coerceIn

/**
 * 主页
 */
class IndexActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; methods that can run before it exists check
     * isInitialized first and return early.
     */
    lateinit var indexLayoutBinding: ResetPasswordVerifyBinding
    val rootViewModelLazy = lazy(IndexActivityAction(this, 5))
    val commonRequestModelLazy = lazy(WidgetFactory.factory1)
    val tabAdapterLazy = lazy(WidgetFactory.factory20)
    val tabItems = ArrayList<TabItem>()
    /**
     * Index into tabItems, 0 to 3, equal to the pager page; saved and restored under
     * "index_current_position".
     */
    var currentTabIndex = 0
    /**
     * Home sub-tab waiting to be applied to HomeFragment; setTabPosition clears it only once
     * HomeFragment's view exists and can take it.
     */
    var pendingTabPosition: Int? = null
    /**
     * Sub-tab inside the home page, accepted in 0..4 by setTabPosition; value 1 with
     * currentTabIndex 0 is the precondition for isRecommendShowing.
     */
    var homeTabPosition = 1
    var lastTabSwitchTime = 0L
    /**
     * True only while switchTab is inside its setCurrentItem call, so the page-change listener can
     * tell those callbacks apart from others.
     */
    var isProgrammaticPageChange = false
    /**
     * Tab the user asked for when checkLoginForTab had to show the login dialog instead.
     */
    var pendingLoginTab: Int? = null
    /**
     * Any of these three flags being set stops showNextPopup from showing the creator audit popup;
     * isCreatorAlertShowing also blocks the notice queue.
     */
    var isCreatorAlertShowing = false
    var isAlertDismissed = false
    var isCreatorAuditPopupShown = false
    /**
     * Creator alert waiting to be shown; fetchUserToken clears it before each new request,
     * onResume clears it on logout, and showNextPopup consumes it.
     */
    var pendingCreatorAlert: CreatorAlertBean? = null
    /**
     * onResume resets this to false on every resume, and showNextPopup returns early while it is
     * false.
     */
    var isResumeReady = false
    /**
     * While above zero and the recommend feed is showing, losing window focus does not stop
     * playback (see onWindowFocusChanged).
     */
    var windowFocusDepth = 0
    /**
     * Built near the end of initViews; showNextPopup checks isInitialized before using it.
     */
    lateinit var noticePopupQueue: PopupManager
    var loginTipsHelper: ActivityDestroyObserver? = null

    /**
     * Token for which the creator alert was last requested; it stops repeated resumes from
     * re-requesting for the same login.
     */
    var lastToken = ""
    /**
     * Asks for the creator alert at most once per distinct non-blank token. Example: two resumes
     * with token "abc" give one request, because the second call stops at the equality check;
     * after logout, onResume resets lastToken so the next login asks again.
     */
    fun fetchUserToken() {
        if (!SessionManager.isLoggedIn()) return
        val token = AppUtils.getString("Token") ?: ""
        if (token.isBlank() || token == lastToken) return
        lastToken = token
        // Drops any alert held from an earlier token, so an old account's alert cannot be shown
        // after the request for the new one.
        pendingCreatorAlert = null
        val model = getCommonRequestModel()
        val onSuccess = { alerts: Any? -> showCreatorAlert(token, (alerts as List<*>).first() as CreatorAlertBean) }
        RequestHelper.request(
            model,
            CheckLambda(),
            SuccessCallback(0, onSuccess),
            Callbacks.creatorAlertFailure,
        )
    }

    /** Keeps the alert fetched for token, unless another login has asked since, and shows it. */
    fun showCreatorAlert(token: String, alert: CreatorAlertBean) {
        if (token != lastToken) return
        pendingCreatorAlert = alert
        showNextPopup()
    }

    /**
     * Registered in a property initializer so that registration happens before the activity is
     * started, which registerForActivityResult requires.
     */
    val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ResultHandler(this),
    )

    /**
     * The lazy holds a more general type, so it is cast to the concrete adapter on every access.
     */
    fun getTabAdapter(): NotificationAdapter =
        tabAdapterLazy.value as NotificationAdapter

    fun getCommonRequestModel(): GlobalViewModel =
        commonRequestModelLazy.value as GlobalViewModel

    companion object {
        @JvmField
        var sCurrentToken: String = "0"

        @JvmField
        var sLastRefreshTime = 0L
    }

    /**
     * Restores both indices before super.onCreate, so anything run from there already sees them;
     * keys and defaults match onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            currentTabIndex = savedInstanceState.getInt("index_current_position", 0)
            homeTabPosition = savedInstanceState.getInt("index_home_tab_position", 1)
        }
        super.onCreate(savedInstanceState)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, because the two handlers read the activity's intent and
        // would otherwise see the old extras.
        setIntent(intent)
        handleRecommendIntent()
        handleEpisodeIntent()
    }


    /**
     * All four observers use this activity as lifecycle owner, so they stop on destroy and are
     * routed through IndexActivityCallback by index.
     */
    override fun initData() {
        (rootViewModelLazy.value as IndexViewModel).messageList.observe(
            this,
            ObserverWrapper(29, IndexActivityCallback(this, 0)),
        )
        App.instance().selectedTab.observeChanges(
            this,
            ObserverWrapper(29, IndexActivityCallback(this, 1)),
        )
        getCommonRequestModel().userLiveData.observe(
            this,
            ObserverWrapper(29, IndexActivityCallback(this, 2)),
        )
        getCommonRequestModel().pageLiveData.observe(
            this,
            ObserverWrapper(29, IndexActivityCallback(this, 3)),
        )
    }

    /**
     * Checks each required child in order, and missingId always holds the id last looked up. The
     * exception therefore names the first view missing; for example, if rvBottom is absent, the
     * message reports R.id.rvBottom's resource name.
     */
    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131493031, null, false)
        val root = view as ConstraintLayout
        var missingId = 2131296731
        val container = ViewFinder.findChildViewById<ConstraintLayout>(view, 2131296731)
        if (container != null) {
            missingId = R.id.rvBottom
            val rvBottom = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rvBottom)
            if (rvBottom != null) {
                missingId = 2131297923
                val frame = ViewFinder.findChildViewById<FrameLayout>(view, 2131297923)
                if (frame != null) {
                    missingId = R.id.viewPager
                    val pager = ViewFinder.findChildViewById<ViewPager2>(view, R.id.viewPager)
                    if (pager != null) {
                        indexLayoutBinding = ResetPasswordVerifyBinding(root, root, container, rvBottom, frame, pager, 10)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        onBackPressedDispatcher.addCallback(this, onBackPressed = IndexActivityCallback(this, 6))
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                AdapterClickBinder.requestPermissions(
                    this,
                    arrayOf("android.permission.POST_NOTIFICATIONS"),
                    PermissionCallback.INSTANCE,
                )
            }
        }
        val binding = indexLayoutBinding
        applyWindowInsets(binding.clRoot as ConstraintLayout)
        // The home tab's navigation (graph R.xml.nav_home: its search icon opens the search
        // screen) runs on a controller found from the root; its start, the home tab, is already
        // shown by the pager, so the navigator of that destination only records it.
        Navigation.setViewNavController(binding.clRoot as View, NavController(this).apply {
            navigatorProvider.addNavigator("fragment", object : Navigator<NavDestination>() {
                override fun createDestination() = NavDestination("fragment")
            })
            setGraph(R.xml.nav_home)
        })
        // The binding exists by now, so the early return inside updateBottomBarColor does not fire
        // here.
        updateBottomBarColor()


        // Order is fixed as home, drama, message, mine; list index equals pager page and grid
        // column, and only the first item starts selected.
        tabItems.add(TabItem(getString(2131886657), 2131689591, "home", 2131689592, 2131689573, true))
        tabItems.add(TabItem(getString(2131886491), 2131689596, "drama", 2131689597, 2131689574, false))
        tabItems.add(TabItem(getString(2131886817), 2131689593, "message", 2131689594, 2131689570, false))
        tabItems.add(TabItem(getString(2131886850), 2131689588, "mine", 2131689589, 2131689571, false))

        supportFragmentManager.registerFragmentLifecycleCallbacks(SearchController(this), false)

        (binding.viewPager as ViewPager2).apply {
            // With swiping off, pages change only through setCurrentItem in switchTab.
            isUserInputEnabled = false
            adapter = ScreenPagerAdapter(this@IndexActivity, 4, ActionLambda.bottomTabFactory)
            offscreenPageLimit = 1
            registerOnPageChangeCallback(PageChangeListener(this@IndexActivity))
        }

        // Four spans put all four tabs in one row.
        RecyclerViewUtils.bindRecyclerView(binding.rvBottom as RecyclerView, GridLayoutManager(this, 4), getTabAdapter())
        getTabAdapter().setList(tabItems)

        lifecycleScope.launch { IndexResumeCoroutine(this@IndexActivity).run() }

        // Clamps a restored index to a valid tab, so a saved 7 becomes 3; this runs before the
        // click listener is attached.
        switchTab(currentTabIndex.coerceIn(0, 3), animate = true)
        (binding.viewPager as ViewPager2).post(IndexTask(this, 1))
        getTabAdapter().setOnItemClickListener(ResultHandler(this))

        updateStatusBarStyle()
        refreshHomeState()
        updateBackgroundColor()

        // Wires the notice popup queue to this activity, the shared request model and two
        // callbacks, then stores it for showNextPopup.
        val vm = getCommonRequestModel()
        val queue = PopupManager()
        queue.host = this
        queue.service = vm
        queue.isBlocked = { IndexActivityAction(this, 2)() as Boolean }
        queue.onVisibilityListener = IndexActivityCallback(this, 4)
        queue.queue = ArrayDeque()
        noticePopupQueue = queue
        loginTipsHelper = ActivityDestroyObserver(
            this,
            IndexActivityAction(this, 3),
            IndexActivityAction(this, 4),
        )
        // Handles launch extras here; onNewIntent repeats the same two calls for later intents.
        handleRecommendIntent()
        handleEpisodeIntent()
    }

    /**
     * Removing the extra after reading it makes the jump happen once per intent. Posting to the
     * pager runs the jump after pending layout work.
     */
    fun handleRecommendIntent() {
        if (!intent.getBooleanExtra("extra_open_home_recommend", false)) return
        intent.removeExtra("extra_open_home_recommend")
        val binding = indexLayoutBinding
        (binding.viewPager as ViewPager2).post(IndexTask(this, 2))
    }

    fun handleEpisodeIntent() {
        if (!intent.getBooleanExtra("extra_open_home_episode", false)) return
        intent.removeExtra("extra_open_home_episode")
        val binding = indexLayoutBinding
        (binding.viewPager as ViewPager2).post(IndexTask(this, 0))
    }

    fun isNightMode(): Boolean =
        (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES

    /**
     * True only when the main tab is 0, the home sub-tab is 1, the ViewPager2 in HomeFragment's
     * binding sits on item 1, and a video fragment is found. It returns false whenever
     * HomeFragment or its binding is absent.
     */
    fun isRecommendShowing(): Boolean {
        if (currentTabIndex != 0 || homeTabPosition != 1) return false
        val home = getHomeFragment()
        val binding = home?.binding ?: return false
        return (binding.viewPager as ViewPager2).currentItem == 1 &&
            home.findVideoFragment() != null
    }

    /**
     * Returns the first HomeFragment attached to the activity, or null before it is created.
     */
    fun getHomeFragment(): HomeFragment? =
        supportFragmentManager.fragments
            .filterIsInstance<HomeFragment>().firstOrNull()

    /**
     * Publishes the state app-wide first, then starts or refreshes the video fragment only if
     * HomeFragment is added and has one.
     */
    fun setPlaybackActive(active: Boolean) {
        App.instance().playbackState.setValue(active)
        val home = getHomeFragment()
        if (home != null && home.isAdded) {
            val video = home.findVideoFragment()
            if (video != null) {
                if (active) video.schedulePlayback() else video.refreshSelection()
            }
        }
    }

    /**
     * Cases are checked in order, so the recommend colour wins even in night mode. Example: night
     * mode on tab 2 falls to the third night case; day mode on any tab gets the final default.
     */
    fun getStatusBarColor(): Int = when {
        isRecommendShowing() -> 2131034287
        isNightMode() && currentTabIndex == 0 && homeTabPosition == 0 -> 2131034691
        isNightMode() && currentTabIndex == 1 -> 2131034172
        isNightMode() && currentTabIndex == 2 -> 2131035356
        isNightMode() && currentTabIndex == 3 -> 2131035371
        else -> 2131035882
    }

    /**
     * Differs from the status-bar colour: in day mode too, home sub-tabs 1 to 4 get a fixed
     * colour, and that check comes before the night cases. Example: tab 0 with sub-tab 3 at night
     * takes the second case, and sub-tab 1 with the feed showing takes the first.
     */
    fun updateBackgroundColor() {
        if (!::indexLayoutBinding.isInitialized) return
        val binding = indexLayoutBinding
        val colorRes = when {
            isRecommendShowing() -> 2131034287
            currentTabIndex == 0 && homeTabPosition in 1..4 -> 2131034708
            isNightMode() && currentTabIndex == 0 && homeTabPosition == 0 -> 2131034694
            isNightMode() && currentTabIndex == 1 -> 2131034178
            isNightMode() && currentTabIndex == 2 -> 2131035359
            isNightMode() && currentTabIndex == 3 -> 2131035388
            else -> 2131035882
        }
        val color = ContextCompat.getColor(this, colorRes)
        (binding.clContainer as ConstraintLayout).setBackgroundColor(color)
        (binding.viewPager as ViewPager2).setBackgroundColor(color)
    }

    /**
     * Logs a home view only while the recommend feed is visible, then passes the same flag to
     * playback.
     */
    fun refreshHomeState() {
        val active = isRecommendShowing()
        if (active) CommentInputController.trackHomeView()
        activityHelper?.updateVisibility()
        setPlaybackActive(active)
    }

    /**
     * Ignores calls before the binding exists and positions outside 0..4. If another tab is open,
     * switchTab(0) does the restyling; otherwise only the adapter and styles are refreshed. The
     * sub-tab is applied to HomeFragment only if its view exists and the position fits its tab
     * list; otherwise it stays in pendingTabPosition.
     */
    fun setTabPosition(position: Int) {
        if (!::indexLayoutBinding.isInitialized) return
        if (position !in 0..4) return
        pendingTabPosition = position
        homeTabPosition = position
        if (currentTabIndex != 0) {
            switchTab(0, animate = true)
        } else {
            val adapter = getTabAdapter()
            adapter.scene = homeTabPosition
            adapter.pageType = currentTabIndex
            adapter.notifyDataSetChanged()
            updateStatusBarStyle()
            refreshHomeState()
            updateBottomBarColor()
            updateBackgroundColor()
        }
        val home = getHomeFragment()?.takeIf { it.view != null }
        if (home != null) {
            val pos = pendingTabPosition
            if (pos != null) {
                if (home.binding != null && pos in 0 until home.tabItems.size) {
                    pendingTabPosition = null
                    home.selectTab(pos, true)
                }
            }
        }
    }

    /**
     * Ignores indices outside tabItems and marks exactly one item selected by matching its route.
     * The animate flag decides whether the pager moves at all, while setCurrentItem itself never
     * smooth-scrolls.
     */
    fun switchTab(index: Int, animate: Boolean) {
        if (index !in tabItems.indices) return
        currentTabIndex = index
        val target = tabItems[index]
        tabItems.forEach { it.selected = it.route == target.route }
        getTabAdapter().notifyDataSetChanged()
        val adapter = getTabAdapter()
        adapter.scene = homeTabPosition
        adapter.pageType = currentTabIndex
        adapter.notifyDataSetChanged()
        if (animate && ::indexLayoutBinding.isInitialized) {
            val binding = indexLayoutBinding
            isProgrammaticPageChange = true
            (binding.viewPager as ViewPager2).setCurrentItem(index, false)
            isProgrammaticPageChange = false
        }
        updateStatusBarStyle()
        refreshHomeState()
        updateBottomBarColor()
        updateBackgroundColor()
        // Only the home tab refreshes HomeFragment and asks for the next popup; tabs 0 and 1 also
        // refresh activityHelper.
        if (index == 0) {
            getHomeFragment()?.refreshCurrentTab()
        }
        if (index == 0 || index == 1) {
            activityHelper?.refresh(false)
        }
        if (index == 0) {
            showNextPopup()
        }
    }

    /**
     * The value passed to setLightStatusBars is negated. On tab 0 it is true unless the sub-tab is
     * 0, and on other tabs it is true in day mode and false at night; for example, tab 2 in day
     * mode passes true. The last call then sets icon appearance from the luminance of the actual
     * status-bar colour.
     */
    fun updateStatusBarStyle() {
        setupEdgeToEdge()
        setLightStatusBars(
            !when (currentTabIndex) {
                0 -> homeTabPosition == 0
                else -> when {
                    !isNightMode() -> false
                    currentTabIndex == 1 || currentTabIndex == 2 || currentTabIndex == 3 -> true
                    currentTabIndex == 0 && homeTabPosition == 0 -> true
                    else -> false
                }
            },
        )
        val color = ContextCompat.getColor(this, getStatusBarColor())
        val currentWindow = window
        // The compat controller picks the platform controller by API level itself.
        val controller = WindowInsetsControllerCompat(currentWindow, currentWindow.decorView)
        // Dark status bar icons only on a bright background
        controller.isAppearanceLightStatusBars = ColorUtils.calculateLuminance(color) > 0.5
    }

    /**
     * Uses the status-bar colour for the root and the tab bar, so the top and bottom bars always
     * match.
     */
    fun updateBottomBarColor() {
        if (!::indexLayoutBinding.isInitialized) return
        val binding = indexLayoutBinding
        val color = ContextCompat.getColor(this, getStatusBarColor())
        (binding.clRoot as ConstraintLayout).setBackgroundColor(color)
        (binding.rvBottom as RecyclerView).setBackgroundColor(color)
    }

    fun setBottomVisible(visible: Boolean) {
        if (!::indexLayoutBinding.isInitialized) return
        val binding = indexLayoutBinding
        (binding.rvBottom as RecyclerView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * When the sub-tab bar is visible, the pager's bottom attaches to the parent's bottom and
     * extends under the tab bar; otherwise it ends at the tab bar's top.
     */
    fun updateIndicatorConstraints(isSubTabVisible: Boolean) {
        if (!::indexLayoutBinding.isInitialized) return
        val binding = indexLayoutBinding
        val set = ConstraintSetBuilder()
        set.clone(binding.clContainer as ConstraintLayout)
        // Sides: 3 = top, 4 = bottom; target 0 = parent
        if (isSubTabVisible) {
            set.connect(R.id.viewPager, 4, 0, 4)
        } else {
            set.connect(R.id.viewPager, 4, R.id.rvBottom, 3)
        }
        set.applyTo(binding.clContainer as ConstraintLayout)
    }

    /**
     * Always switches first; the extra refresh applies only to logged-in users on tabs other than
     * home.
     */
    fun selectTab(position: Int) {
        switchTab(position, animate = true)
        if (SessionManager.isLoggedIn() && position != 0) {
            triggerTabRefresh(position)
        }
    }

    /**
     * Home, or any tab for a logged-in user, passes at once. Otherwise the tab is remembered, the
     * login dialog is shown, and false tells the caller not to switch.
     */
    fun checkLoginForTab(position: Int): Boolean {
        if (position == 0 || SessionManager.isLoggedIn()) return true
        pendingLoginTab = position
        LoginDialogHelper.show(
            this,
            { IndexActivityAction(this, 0)() },
            { IndexActivityAction(this, 1)() },
        )
        return false
    }

    /**
     * Only tabs 2 and 3 reload anything. Fragments are found by type, so the call does nothing
     * before they are created or while logged out.
     */
    fun triggerTabRefresh(position: Int) {
        when (position) {
            2 -> {
                val msg = supportFragmentManager.fragments
                    .filterIsInstance<HomeMessageFragment>().firstOrNull()
                if (msg != null && SessionManager.isLoggedIn()) msg.reload()
            }

            3 -> {
                val minePage = supportFragmentManager.fragments
                    .filterIsInstance<CreatorCenterFragment>().firstOrNull()
                if (minePage?.binding != null && minePage.view != null && SessionManager.isLoggedIn()) {
                    minePage.requestUserInfo()
                    minePage.loadData(false)
                    (minePage.creatorViewModel as CreatorCenterViewModel).reload()
                }
            }
        }
    }

    /**
     * Gates run in this order: queue built, helper present, resume ready, no alert showing, and
     * lifecycle RESUMED. A waiting creator alert is taken and cleared first, and only audit status
     * 1 or 2 produces a popup.
     */
    fun showNextPopup() {
        if (!::noticePopupQueue.isInitialized) return
        if (loginTipsHelper == null) return
        if (!isResumeReady) return
        if (isCreatorAlertShowing || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (pendingCreatorAlert != null && !isAlertDismissed && !isCreatorAuditPopupShown &&
            SessionManager.isLoggedIn()
        ) {
            val alert = pendingCreatorAlert ?: return
            pendingCreatorAlert = null
            val status = alert.auditStatus
            if (status != 1 && status != 2) return noticePopupQueue.showNext()
            // Set before the popup is shown, so later calls cannot open the same audit popup
            // twice.
            isCreatorAuditPopupShown = true
            val onDismiss = IndexActivityAction(this, 8)
            val onModify = Callback(this, 2)
            val status2 = alert.auditStatus
            if (status2 != 1 && status2 != 2) return
            // Later assignments override earlier ones, so viewMode ends true, shadowBackground
            // false and destroyOnDismiss true. The width is 311 dp in pixels, for example 933 at
            // density 3.0.
            val options = PopupOptions()
            options.isDismissOnBackPressed = true
            options.isDismissOnTouchOutside = true
            options.autoDismiss = true
            options.atView = null
            options.watchView = null
            options.hasBlurBg = false
            options.hasShadowBg = true
            options.popupAnimation = null
            options.offsetX = 0
            options.isRequestFocus = true
            options.autoFocusEditText = true
            options.isDestroyOnDismiss = false
            options.isViewMode = false
            options.offsetY = 0
            options.popupWidth = (311 * resources.displayMetrics.density).toInt()
            options.isViewMode = true
            options.hasShadowBg = false
            options.isDestroyOnDismiss = true
            val popup = CreatorAuditAlertPopup(this, alert, onModify)
            popup.onDismissCallback = { onDismiss() }
            popup.popupInfo = options
            popup.show()
            return
        }
        // With no creator alert to show, the next queued notice popup is shown instead.
        noticePopupQueue.showNext()
    }

    /**
     * On every resume: restyles, clears isResumeReady, and requests init data. Logged-in users
     * also get the token-deduplicated alert and config requests, and logged-out users get the
     * alert state cleared.
     */
    override fun onResume() {
        super.onResume()
        updateStatusBarStyle()
        refreshHomeState()
        isResumeReady = false
        val model = getCommonRequestModel()
        val onFailure = IndexActivityAction(this, 6)
        RequestHelper.request(
            model,
            InitDataCall(),
            ResultObserverLambda(model, 8),
            FailureCallback(onFailure, 1),
        )
        if (SessionManager.isLoggedIn()) {
            fetchUserToken()
            val configModel = getCommonRequestModel()
            RequestHelper.request(
                configModel,
                ConfigCall(),
                ResultObserverLambda(configModel, 5),
                Callbacks.configFailure,
            )
        } else {
            lastToken = ""
            pendingCreatorAlert = null
        }
        // The session flag is cleared before refreshing, so the refresh of home's child fragments
        // happens once per set. Each child is found by type in HomeFragment's child manager and
        // skipped if absent or without a binding.
        if (SessionManager.sessionActive) {
            SessionManager.sessionActive = false
            val home = getHomeFragment()
            if (home?.binding != null) {
                home.childFragmentManager.fragments
                    .filterIsInstance<RecommendFeedFragment>()
                    .firstOrNull()?.let { it.currentPage = 1; it.loadRecommendPage() }
                home.childFragmentManager.fragments
                    .filterIsInstance<RankingsFragment>()
                    .firstOrNull()?.let { r ->
                        // showLoading shows the loading state and reloads the ranking.
                        if (r.view != null) r.showLoading()
                    }
                home.childFragmentManager.fragments
                    .filterIsInstance<HomeExclusiveFragment>()
                    .firstOrNull()?.let { e ->
                        if (e.binding != null) {
                            e.loadPage(true)
                            val viewModel = e.viewModel
                            RequestHelper.request(
                                viewModel,
                                DataTypeListCall(),
                                ViewModelAction(viewModel, 6),
                                Callbacks.exclusiveListFailure,
                            )
                        }
                    }
                home.refreshCurrentTab()
            }
        }
        // Tab 0 is handled by the session block above; other tabs reload their own data.
        if (SessionManager.isLoggedIn() && currentTabIndex != 0) {
            triggerTabRefresh(currentTabIndex)
        }
    }

    override fun onPause() {
        super.onPause()
        // Skipped during configuration changes, so rotation does not stop playback.
        if (isChangingConfigurations) return
        setPlaybackActive(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus stops playback unless a nested focus is active while the recommend feed
        // shows.
        if (!hasFocus) {
            if (windowFocusDepth > 0 && isRecommendShowing()) {
                getHomeFragment()?.findVideoFragment()
                return
            }
            setPlaybackActive(false)
            return
        }
        // Regaining focus re-evaluates playback and hides the landscape list controller if it is
        // fullscreen.
        refreshHomeState()
        val video = getHomeFragment()?.findVideoFragment()
        video?.landscapeListModeController?.let {
            if (hasFocus && it.fullscreen) it.hide()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys match those read in onCreate, so the selected tab and home sub-tab survive
        // recreation.
        outState.putInt("index_current_position", currentTabIndex)
        outState.putInt("index_home_tab_position", homeTabPosition)
    }
}
