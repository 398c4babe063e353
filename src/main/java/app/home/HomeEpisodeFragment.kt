/*
 * Shows the home featured page as a three-column grid whose adapter also carries a header view
 * with a banner. createView builds the root binding and setupViews builds the list and header, so
 * both must run before renderCache or loadData read those bindings. observeData starts a
 * collector, subscribes to home events and makes the first load. loadData keeps one load job at a
 * time. renderCache compares each new cache with the last one and rebuilds only the sections or
 * banners that changed. onDestroyView clears the job, cache and flags so the next view starts
 * fresh.
 */
package app.home

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import adapterutil.AdapterBinder
import app.base.BaseFragment
import app.core.App as AppContainer
import helper.RecyclerViewUtils
import app.series.ui.HeadingItem
import app.series.ui.SectionItem
import app.series.ui.SeriesCard
import app.series.ui.SeriesGridAdapter2
import R.MultiListener
import app.ui.callbacks.ClickHandler
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.SeriesListBeanX
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.view.BannerNestedScrollHost
import com.talvatro.tianju.ui.view.HomeIconsIndicatorView
import com.talvatro.tianju.ui.view.HomePagerGestureLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youth.banner.Banner
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.floatbar.BannerSetup

class HomeEpisodeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Root binding, assigned only in createView; setupViews and loadData read it, so it must exist
     * before either runs.
     */
    lateinit var fragmentBinding: FragmentHomeEpisodeBinding
    /**
     * Header binding, assigned near the end of setupViews; hideRecentPlay checks isInitialized
     * before using it.
     */
    lateinit var headBinding: FragmentHomeEpisodeHeaderBinding
    private val pageName = "home_featured"

    /**
     * The adapter is a field of the fragment, not of its view, so the same adapter outlives view
     * recreation; setupViews has to allow for a header left there by an earlier view.
     */
    val sectionAdapter = lazy { SeriesGridAdapter2() }
    /** The view model banner clicks are recorded through (BannerActionHandler). */
    val lazyTabs = lazy { app.callbacks2.ContentViewModel() }

    /**
     * The single running load; loadData cancels it before starting another, and onDestroyView
     * cancels it with the view.
     */
    var loadJob: Job? = null
    /**
     * The last cache passed to renderCache; null means nothing is shown yet, so the next call
     * rebuilds both sections and banners.
     */
    var episodeCache: HomeEpisodeCacheBean? = null
    var lastRefreshTime: Long = 0L
    /**
     * Limits the PreDrawAttach post to once per view; reset in onDestroyView.
     */
    var bannerShown: Boolean = false
    /**
     * When true, this also stops renderCache from posting PreDrawAttach; reset in onDestroyView.
     */
    var initialized: Boolean = false

    /**
     * List equality decides what gets rebuilt. On the first call both parts render because
     * previous is null. On a later call whose sections equal the old ones but whose banners
     * differ, only the banner is bound again.
     */
    fun renderCache(cache: HomeEpisodeCacheBean, source: String) {
        SystemClock.elapsedRealtime()
        val previous = episodeCache
        episodeCache = cache
        if (previous == null || previous.sections != cache.sections) {
            val adapter = sectionAdapter.value
            // Null sections are treated as an empty list, so the grid is cleared rather than left
            // stale.
            val sections: List<SeriesListBeanX> = cache.sections ?: emptyList()
            // "vertical" and "grid" sections get a heading plus one card per series; the others are a single item
            adapter.setList(buildList {
                for (section in sections) {
                    // This when has no else, so a section with any other layout adds nothing. For
                    // example, a grid section with 3 series plus a rankings section gives 1
                    // heading, 3 cards and 1 section item: 5 items.
                    when (section.layout) {
                        "vertical", "grid" -> {
                            add(HeadingItem(section))
                            // The index passed is the card's position within its own section, not
                            // within the whole list.
                            section.seriesVos.forEachIndexed { index, vo ->
                                add(SeriesCard(section, vo, index))
                            }
                        }
                        "overlay", "rankings", "horizontal" -> add(SectionItem(section))
                    }
                }
            })
            // Runs after setList so the prefetch trigger sees the new list.
            adapter.scrollHelper?.scheduleIdle()
        }
        if (previous == null || previous.banners != cache.banners) {
            val banner = headBinding.banner
            val banners: List<BannerBean> = cache.banners ?: emptyList()
            // The banner is bound only when the banner list differs from the last cache; its
            // clicks go to BannerActionHandler with index 0.
            BannerSetup.bind(banner, viewLifecycleOwner, banners, true, onClick = BannerActionHandler(this, 0))
        }
        cache.sections?.size
        cache.banners?.size
        SystemClock.elapsedRealtime()
        // The attach is posted only for a cache that reports data, and only while neither flag is
        // set.
        if (!initialized && !bannerShown && cache.hasData()) {
            bannerShown = true
            val root = fragmentBinding.root as HomePagerGestureLayout
            // post runs PreDrawAttach on a later pass of the main loop, after the current call
            // returns, with the cache and source of this call.
            root.post(PreDrawAttach(cache, root, source, this))
        }
    }

    /**
     * Each required child is looked up in turn, and missingId is set before each lookup. If one
     * returns null, the exception names that id. For example, when the SwipeRefreshLayout is
     * absent, missingId still holds its id when the throw is reached.
     */
    override fun createView(inflater: LayoutInflater): View {

        val rootView = layoutInflater.inflate(2131493006, null, false)
        var missingId = 2131297285
        ViewBindings.findChildViewById<RecyclerView>(rootView, 2131297285)?.let { rvList ->
            missingId = 2131297317
            // The NestedScrollView is only checked for presence; it is not stored in the binding.
            ViewBindings.findChildViewById<NestedScrollView>(rootView, 2131297317)?.let {
                missingId = 2131297449
                ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, 2131297449)?.let { swi ->
                    fragmentBinding = FragmentHomeEpisodeBinding(rootView as HomePagerGestureLayout, rvList, swi)
                    return rootView

                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(missingId)}")
    }

    override fun setupViews() {
        initDayNight()
        // Three spans per row; SeriesCard items each take one cell unless the adapter sets other
        // span sizes.
        val gridManager = GridLayoutManager(context, 3)
        RecyclerViewUtils.applyRecyclerView(fragmentBinding.list as RecyclerView, gridManager, sectionAdapter.value)
        val rvList = fragmentBinding.list as RecyclerView
        // Keeps up to 8 off-screen holders for reuse, and the null animator turns off item change
        // animations.
        rvList.setItemViewCacheSize(8)
        rvList.setItemAnimator(null)
        // The header is inflated separately from the list. All thirteen lookups must succeed, but
        // only six of the views are kept in headBinding.
        val headerView = layoutInflater.inflate(2131493007, null, false)
        var missingId = 2131296359
        ViewBindings.findChildViewById<Banner<*, *>>(headerView, 2131296359)?.let { banner ->
            missingId = 2131296361
            ViewBindings.findChildViewById<BannerNestedScrollHost>(headerView, 2131296361)?.let {
                missingId = 2131296478
                ViewBindings.findChildViewById<ConstraintLayout>(headerView, 2131296478)?.let {
                    missingId = 2131296492
                    ViewBindings.findChildViewById<ConstraintLayout>(headerView, 2131296492)?.let { clRecentPlay ->
                        missingId = 2131296706
                        ViewBindings.findChildViewById<BannerNestedScrollHost>(headerView, 2131296706)?.let { homeIconsHost ->
                            missingId = 2131296707
                            ViewBindings.findChildViewById<HomeIconsIndicatorView>(headerView, 2131296707)?.let { homeIconsIndicator ->
                                missingId = 2131296764
                                ViewBindings.findChildViewById<ImageView>(headerView, 2131296764)?.let {
                                    missingId = 2131296844
                                    ViewBindings.findChildViewById<ImageView>(headerView, 2131296844)?.let {
                                        missingId = 2131296846
                                        ViewBindings.findChildViewById<ImageView>(headerView, 2131296846)?.let {
                                            missingId = 2131297285
                                            ViewBindings.findChildViewById<RecyclerView>(headerView, 2131297285)?.let { headerList ->
                                                missingId = 2131297773
                                                ViewBindings.findChildViewById<TextView>(headerView, 2131297773)?.let {
                                                    missingId = 2131297774
                                                    ViewBindings.findChildViewById<TextView>(headerView, 2131297774)?.let {
                                                        missingId = 2131297775
                                                        ViewBindings.findChildViewById<TextView>(headerView, 2131297775)?.let {
                                                            missingId = 2131297776
                                                            ViewBindings.findChildViewById<TextView>(headerView, 2131297776)?.let {
                                                                // Built only after every lookup has found its view.
                                                                headBinding = FragmentHomeEpisodeHeaderBinding(headerView as ConstraintLayout, banner, clRecentPlay, homeIconsHost, homeIconsIndicator, headerList)
                                                                val adapter = sectionAdapter.value
                                                                val headerRoot = headBinding.root
                                                                // Replace the first header view if one exists, otherwise add it
                                                                val headerLayout = adapter.headerLayout
                                                                // Because the adapter survives view recreation, its
                                                                // header slot may already hold the previous view's
                                                                // header. Swapping index 0 keeps exactly one header
                                                                // instead of stacking a second one.
                                                                if (headerLayout != null && headerLayout.childCount > 0) {
                                                                    headerLayout.removeViewAt(0)
                                                                    headerLayout.addView(headerRoot, 0)
                                                                } else {
                                                                    adapter.addHeaderView(headerRoot, 0, 1)
                                                                }
                                                                // The header list, icon host and indicator start
                                                                // hidden here.
                                                                headBinding.headerList.setVisibility(View.GONE)
                                                                headBinding.homeIconsHost.setVisibility(View.GONE)
                                                                headBinding.homeIconsIndicator.setVisibility(View.GONE)
                                                                AdapterBinder.setOnItemClick(sectionAdapter.value, MultiListener(this, 23)::onItemClick)
                                                                // Pull-to-refresh loads with forceRefresh true,
                                                                // while the first load in observeData passes false.
                                                                fragmentBinding.swipeRefresh.setOnRefreshListener { loadData(true) }
                                                                hideRecentPlay()
                                                                return
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the header lookups returned null; missingId names the one that
        // failed.
        throw NullPointerException("Missing required view with ID: ".plus(headerView.resources.getResourceName(missingId)))
    }

    /**
     * This page's day/night colours are its host's: IndexActivity picks the status bar, its icons
     * and the background for home sub-tab 0 by night mode, so the page has the host apply them
     * once its views exist. Outside IndexActivity nothing is restyled.
     */
    private fun initDayNight() {
        // A host other than IndexActivity returns here with nothing restyled.
        val host = activity as? IndexActivity ?: return
        host.updateStatusBarStyle()
        host.updateBackgroundColor()
    }

    override fun getPageName(): String = pageName

    /**
     * The collector starts first, then home events are observed, then the initial non-forced load
     * runs. Each coroutine and observer is tied to the view lifecycle, so it stops with the view.
     */
    override fun observeData() {

        viewLifecycleOwner.lifecycleScope.launch { LifecycleStartCollector(this@HomeEpisodeFragment) }

        AppContainer.getInstance().homeEvent.observeEvent(viewLifecycleOwner, ObserverWrapper(BannerActionHandler(this, 1)))

        loadData(false)
    }

    fun loadData(forceRefresh: Boolean) {
        // Cancelling first means an earlier load, such as one started by a quick second
        // pull-to-refresh, cannot keep running next to the new one.
        loadJob?.cancel(null)
        // The binding is read here, before the coroutine starts, and handed to RefreshLoader.
        val binding = fragmentBinding
        loadJob = viewLifecycleOwner.lifecycleScope.launch { RefreshLoader(this@HomeEpisodeFragment, binding, forceRefresh) }
    }


    /**
     * Acts only when the host is IndexActivity, the current tab is 0 and the home sub-tab is 0; in
     * every other case it returns without doing anything.
     */
    fun refreshOnReturn() {
        val activity = activity as? IndexActivity ?: return
        val tabPosition = activity.currentTabIndex
        if (tabPosition != 0)
            return
        val childTabPosition = activity.homeTabPosition
        if (childTabPosition != 0)
            return
        hideRecentPlay()
    }

    /**
     * Does nothing until setupViews has built the header. The helper refresh runs only when the
     * activity is a BaseActivity with a non-null activityHelper.
     */
    fun hideRecentPlay() {
        if (!this::headBinding.isInitialized)
            return

        headBinding.clRecentPlay.setVisibility(View.GONE)
        val refresher = (activity as? BaseActivity)?.activityHelper ?: return
        refresher.refresh(false)
    }

    override fun onClick(v: View) {

        when (v.id) {
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Resets the state so that the next view's first renderCache sees a null previous cache,
     * rebuilds everything, and may post PreDrawAttach again.
     */
    override fun onDestroyView() {
        loadJob?.cancel(null)
        loadJob = null
        episodeCache = null
        lastRefreshTime = 0L
        bannerShown = false
        initialized = false
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // FLAG_SECURE blocks screenshots and display on non-secure screens; clearing it on each
        // resume lets this page's window be captured.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        refreshOnReturn()
    }
}
