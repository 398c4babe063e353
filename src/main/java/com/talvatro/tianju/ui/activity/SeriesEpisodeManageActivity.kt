/*
 * Manages the episodes of one series with a three-way filter and pull-to-refresh. getLayoutView
 * inflates the coordinator layout and binds its views. initViews handles insets and status bar
 * contrast, reads the trimmed series id, and wires the list, empty view, refresh and filter tabs.
 * initData observes episodesLiveData and then requests a load. Filtering is done locally:
 * episodeList holds the full result and filterType picks the subset. applyFilter and
 * updateFilterTabs each read filterType, so a change to it only shows once they run.
 */
package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.series.ui.SeriesEpisodeAdapter2
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.ComponentFactory
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.SeriesEpisodeManageClickListener
import app.ui.callbacks.ViewActionRunnable
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import androidx.core.view.ViewCompat
import app.databinding.ActivitySeriesEpisodeManageBinding
import app.callbacks.CallbackDispatcher
import adapterutil.AdapterBinder
import R.MultiListener
import app.ui.inset.InsetsPaddingListener
import helper.RecyclerViewUtils
import app.callbacks2.ContentViewModel
import binding.ViewFinder
import java.util.WeakHashMap

/**
 * 作品集选集管理页
 * 功能：根据 seriesId 拉取剧集数据，支持按是否可播放筛选与下拉刷新。
 */
class SeriesEpisodeManageActivity : BaseActivity() {

    /**
     * Set in getLayoutView; initViews and the filter methods read it, so inflation must come
     * first.
     */
    lateinit var binding: ActivitySeriesEpisodeManageBinding

    val viewModel: ContentViewModel by lazy {
        ContentViewModel()
    }

    @get:JvmName("adapterLazy")
    private val adapter: SeriesEpisodeAdapter2 by lazy {
        ComponentFactory.PROVIDER_1.invoke() as SeriesEpisodeAdapter2
    }

    var seriesId: String = ""
    /**
     * Holds one of the companion constants, and its value doubles as the index of the selected tab
     * in updateFilterTabs.
     */
    var filterType: Int = FILTER_ALL
    /**
     * Full unfiltered list; applyFilter never changes it, so switching filters needs no reload.
     */
    var episodeList: List<SeriesEpisodeList> = emptyList()

    /**
     * The values 0, 1 and 2 must stay equal to the tab order (all, playable, unplayable) that
     * updateFilterTabs uses.
     */
    companion object {
        private const val FILTER_ALL = 0
        private const val FILTER_PLAYED = 1
        private const val FILTER_REJECTED = 2
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492953, null, false)
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val appBarLayout = ViewFinder.find(view, 2131296347) as AppBarLayout? ?: missingView(2131296347)
        // The result is discarded, but the lookup still fails inflation with the resource name if
        // this view is missing. The same holds for the other unassigned lookups.
        ViewFinder.find(view, 2131296440) as ConstraintLayout? ?: missingView(2131296440)
        val coordinatorLayout = view as CoordinatorLayout
        val firstImageView = ViewFinder.find(view, 2131296780) as ImageView? ?: missingView(2131296780)
        val secondImageView = ViewFinder.find(view, 2131296875) as ImageView? ?: missingView(2131296875)
        val thirdImageView = ViewFinder.find(view, 2131296876) as ImageView? ?: missingView(2131296876)
        val fourthImageView = ViewFinder.find(view, 2131296877) as ImageView? ?: missingView(2131296877)
        val recyclerView = ViewFinder.find(view, 2131297194) as RecyclerView? ?: missingView(2131297194)
        ViewFinder.find(view, 2131297318) as ConstraintLayout? ?: missingView(2131297318)
        val refreshLayout = ViewFinder.find(view, 2131297449) as SwipeRefreshLayout? ?: missingView(2131297449)
        val firstTextView = ViewFinder.find(view, 2131297453) as TextView? ?: missingView(2131297453)
        ViewFinder.find(view, 2131297463) as ConstraintLayout? ?: missingView(2131297463)
        val secondTextView = ViewFinder.find(view, 2131297469) as TextView? ?: missingView(2131297469)
        val thirdTextView = ViewFinder.find(view, 2131297473) as TextView? ?: missingView(2131297473)
        ViewFinder.find(view, 2131297484) as LinearLayout? ?: missingView(2131297484)
        val toolbar = ViewFinder.find(view, 2131297540) as Toolbar? ?: missingView(2131297540)
        val fourthTextView = ViewFinder.find(view, 2131297710) as TextView? ?: missingView(2131297710)
        val fifthTextView = ViewFinder.find(view, 2131297733) as TextView? ?: missingView(2131297733)
        val sixthTextView = ViewFinder.find(view, 2131297841) as TextView? ?: missingView(2131297841)
        val seventhTextView = ViewFinder.find(view, 2131297865) as TextView? ?: missingView(2131297865)
        // The root coordinator layout is passed twice, once as the root and once as its own field.
        binding = ActivitySeriesEpisodeManageBinding(coordinatorLayout, appBarLayout, coordinatorLayout,
            firstImageView, secondImageView, thirdImageView, fourthImageView, recyclerView,
            refreshLayout, firstTextView, secondTextView, thirdTextView, toolbar,
            fourthTextView, fifthTextView, sixthTextView, seventhTextView)
        return coordinatorLayout
    }

    override fun initViews() {
        val value = TypedValue()
        // 优先使用主题中的 actionBarSize，取不到时回退到默认尺寸
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
            TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        else resources.getDimensionPixelSize(2131099975)
        // The insets handler receives the resolved toolbar height. Insets are requested right away
        // so the handler runs for the current window.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout as CoordinatorLayout, InsetsPaddingListener(actionBarHeight, 25, this))
        ViewCompat.requestApplyInsets(binding.coordinatorLayout as CoordinatorLayout)
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDark)
        (binding.toolbar as Toolbar).setNavigationOnClickListener(SeriesEpisodeManageClickListener(this, 0))

        // A null extra and an all-space id both end up empty, which initData treats as no series
        // to load.
        seriesId = intent.getStringExtra("series_id")?.trim().orEmpty()
        val recyclerView = binding.recyclerView as RecyclerView
        RecyclerViewUtils.setup(recyclerView, LinearLayoutManager(recyclerView.context), getAdapter())
        // The empty view's button gets its own listener before the view is handed to the adapter,
        // so it stays clickable while the list is empty.
        val view = LayoutInflater.from(this).inflate(2131492994, binding.recyclerView as RecyclerView, false)
        view.findViewById<View>(2131296417).setOnClickListener(SeriesEpisodeManageClickListener(this, 1))
        view.findViewById<View>(2131296417).visibility = View.VISIBLE
        getAdapter().setEmptyView(view)
        AdapterBinder.attachItemClickHandler(getAdapter(), ClickHandler(this, 17))

        (binding.refreshLayout as SwipeRefreshLayout).setColorSchemeResources(2131035516)
        (binding.refreshLayout as SwipeRefreshLayout).setOnRefreshListener(MultiListener(this, 18))

        // The three tabs get listeners built with codes 2, 3 and 4. These differ from codes 0 and
        // 1, which are used for navigation and the empty view.
        binding.tvAll.setOnClickListener(SeriesEpisodeManageClickListener(this, 2))
        binding.tvPlayable.setOnClickListener(SeriesEpisodeManageClickListener(this, 3))
        binding.tvUnplayable.setOnClickListener(SeriesEpisodeManageClickListener(this, 4))

        // The tabs are painted once for the initial FILTER_ALL state, before any data arrives.
        updateFilterTabs()
        (binding.coordinatorLayout as CoordinatorLayout).post(ViewActionRunnable(this, 10))
    }

    override fun initData() {
        // Observation is tied to this activity's lifecycle, so updates stop being delivered once
        // it is destroyed.
        viewModel.episodeLiveData.observe(this, LiveDataObserver(CallbackDispatcher(this, 27)))
        // A blank id skips the request entirely, leaving episodeList at its initial empty value.
        if (seriesId.isNotBlank()) viewModel.loadSeriesEpisodes(seriesId)
    }

    /**
     * Highlights by position. For filterType 1, the second text gets the selected color and medium
     * typeface, and only the second indicator image is visible. The other texts are dimmed and
     * their images set to INVISIBLE, so the row layout does not shift.
     */
    fun updateFilterTabs() {
        listOf(binding.tvAll, binding.tvPlayable, binding.tvUnplayable).forEachIndexed { index, tv ->
            val selected = index == filterType
            tv.setTextColor(getColor(if (selected) 2131035675 else 2131035676))
            tv.typeface = if (selected) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
        }
        listOf(binding.ivAll, binding.ivPlayable as ImageView, binding.ivUnplayable as ImageView).forEachIndexed { index, iv ->
            iv.visibility = if (index == filterType) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Filters by isAllowPlay. With episodes A (allowed), B (not) and C (allowed), FILTER_PLAYED
     * gives A and C, and FILTER_REJECTED gives B. Any other value, including FILTER_ALL, passes
     * the list through unchanged.
     */
    fun applyFilter() {
        val filtered = when (filterType) {
            FILTER_PLAYED -> episodeList.filter { it.isAllowPlay }
            FILTER_REJECTED -> episodeList.filter { !it.isAllowPlay }
            else -> episodeList
        }
        // The adapter receives a new list each time, except in the pass-through case, where it
        // gets episodeList itself.
        adapter.setList(filtered)
    }

    /**
     * Exposes the lazily created adapter; the first call creates it through ComponentFactory.
     */
    fun getAdapter(): SeriesEpisodeAdapter2 {return adapter}
}
