/*
 * Shows a creator screen with two panes: a three-column grid of the user's content records and a
 * revenue pane with a paged list that can be filtered by change type. The showingRecords flag
 * picks the visible pane, and updateTabViews applies that choice. loadRecords pages through
 * content using the user id read from prefs in initViews. loadRevenue pages through revenue for
 * the data scope at selectedScopeIndex, limited by that scope's start and end times and the chosen
 * change type. Responses come back through the view models' LiveData, which initData observes.
 */
package com.talvatro.tianju.ui.activity

import app.series.ui.CreatorFlowAdapter
import app.series.ui.SeriesListAdapter
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.databinding.CreatorCenterBinding
import app.databinding.ProfileContentBinding
import app.util.setup as init
import recycler.setOnItemClick
import app.cover.GridSpacingItemDecoration
import app.cover.AppUtils as PrefsUtils
import app.callbacks2.ContentViewModel
import app.callbacks2.CreatorApplyViewModel
import app.callbacks2.UserViewModel
import app.ui.callbacks.CreatorCenterClickListener
import app.ui.callbacks.CreatorCenterHandler
import app.ui.callbacks.LiveDataObserver

class CreatorCenterActivity : BaseActivity() {

    companion object Defaults {
        /**
         * Starting index into dataScopes and tabViews for the selected scope.
         */
        const val defaultTab = 0
    }

    lateinit var binding: CreatorCenterBinding
    lateinit var revenueBinding: ProfileContentBinding

    private val summaryViewModel by lazy { UserViewModel() }
    private val listViewModel by lazy { ContentViewModel() }

    /**
     * Indexes dataScopes when loading revenue, and is compared with each position in tabViews when
     * styling the tabs.
     */
    var selectedScopeIndex = defaultTab
    /**
     * While true, loadRevenue returns at once, so repeated scroll events cannot start overlapping
     * requests.
     */
    var loading = false
    
    // Records tab pagination
    var pageNum = 1
    /**
     * 21 is a multiple of the grid's 3 columns, so each page fills exactly 7 rows.
     */
    val pageSize = 21
    
    // Revenue tab pagination
    var revenuePageNum = 1
    val revenuePageSize = 20
    
    var userId: String = ""
    var showingRecords = true

    /**
     * The same index reads both changeTypeLabels and changeTypes, so the two arrays must stay
     * aligned by position; the default of 1 selects "ORDER_COMMISSION".
     */
    var changeTypeIndex = 1
    private val changeTypeLabels by lazy {
        resources.getStringArray(R.array.creator_center_change_type_labels)
    }
    /**
     * A null entry means no changeType parameter is sent, so the list is not filtered by type.
     */
    private val changeTypes = arrayOf(null, "ORDER_COMMISSION", null, "WITHDRAW", null)

    val creatorViewModel by lazy { CreatorApplyViewModel() }

    val revenueAdapter by lazy {
        CreatorFlowAdapter(R.layout.item_creator_flow, null)
    }

    val dataAdapter by lazy {
        SeriesListAdapter(R.layout.item_series_poster, null)
    }

    var dataScopes: List<CreatorDataScopeBean> = emptyList()
    val tabViews = mutableListOf<TextView>()

    /**
     * Selected tab gets the selected background and full opacity; the others have their background
     * cleared (resource 0) and drop to 0.4 alpha.
     */
    fun updateTabs() {
        tabViews.forEachIndexed { index, tv ->
            val selected = index == selectedScopeIndex
            tv.setBackgroundResource(if (selected) R.drawable.bg_scope_tab_selected else 0)
            tv.setTextColor(getColor(if (selected) 2131034421 else 2131034423))
            tv.alpha = if (selected) 1f else 0.4f
        }
    }

    /**
     * Returns early when a load is running, when no scope exists at selectedScopeIndex, or when
     * either time is blank after trimming.
     */
    fun loadRevenue(refresh: Boolean) {
        if (!loading) {
            val scope = dataScopes.getOrNull(selectedScopeIndex)
            if (scope != null) {
                val startTime = scope.startTime.orEmpty().trim()
                val endTime = scope.endTime.orEmpty().trim()
                if (startTime.isNotBlank() && endTime.isNotBlank()) {
                    // A refresh restarts at page 1 and re-enables paging; a non-refresh call
                    // proceeds only while revenueHasMore is still true.
                    if (refresh) {
                        revenuePageNum = 1
                        revenueHasMore = true
                    } else if (!revenueHasMore) {
                        // No more pages to load
                        return
                    }
                    // Set before the request goes out, so the guard above blocks further calls
                    // that arrive meanwhile.
                    loading = true
                    val params = hashMapOf(
                        "pageNum" to revenuePageNum.toString(),
                        "pageSize" to revenuePageSize.toString(),
                        "startTime" to startTime,
                        "endTime" to endTime
                    )
                    // getOrNull handles both out-of-range indexes and null entries: index 3 adds
                    // changeType=WITHDRAW, while index 0 or 9 adds nothing.
                    changeTypes.getOrNull(changeTypeIndex)?.let { params["changeType"] = it }
                    creatorViewModel.getCreatorRevenueList(params)
                }
            }
        }
    }

    /**
     * Gates the loading of further revenue pages; a refresh sets it back to true.
     */
    var revenueHasMore = true

    /**
     * Does nothing while userId is blank; a refresh resets pageNum to 1 before the parameters are
     * built.
     */
    fun loadRecords(refresh: Boolean) {
        if (userId.isNotBlank()) {
            if (refresh) {
                pageNum = 1
                dataAdapter.loadMoreModule.isEnableLoadMore = true
            }
            val params = hashMapOf(
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
                "type" to "manju",
                "userId" to userId
            )
            // The callback is empty; results arrive through listViewModel.replyLiveData.
            listViewModel.loadWithParams(params) {}
        }
    }

    override fun initData() {
        // CreatorCenterHandler applies each result: 0 the revenue summary, 1 the data scopes (which
        // start the revenue list), 2 a revenue page, 4 the user info (which starts the records);
        // record pages come through listViewModel below.
        creatorViewModel.summaryLiveData.observe(this, LiveDataObserver(CreatorCenterHandler(this, 0)))
        creatorViewModel.revenueLiveData.observe(this) { page -> if (page != null) CreatorCenterHandler(this, 2)(page) }
        creatorViewModel.dataLiveData.observe(this, LiveDataObserver(CreatorCenterHandler(this, 1)))
        creatorViewModel.recordLiveData.observe(this) { }
        // A failed request (3) frees loading, so the next scroll asks for the same revenue page.
        creatorViewModel.errorMessage.observe(this, LiveDataObserver(CreatorCenterHandler(this, 3)))

        summaryViewModel.userResult.observe(this) { info -> if (info != null) CreatorCenterHandler(this, 4)(info) }

        // A page of the creator's series: page 1 replaces the grid, later pages append, and a short
        // page ends loading more.
        listViewModel.replyLiveData.observe(this) { result ->
            binding.refreshLayout.isRefreshing = false
            val rows = (result as com.talvatro.tianju.network.bean.BasePageResponse<*>?)?.rows.orEmpty()
                .filterIsInstance<com.talvatro.tianju.network.bean.SeriesListBean>()
            if (pageNum == 1) dataAdapter.setList(rows) else dataAdapter.addData(rows)
            if (rows.size < pageSize) dataAdapter.loadMoreModule.loadMoreEnd() else dataAdapter.loadMoreModule.loadMoreComplete()
            pageNum += 1
        }

        // The first page of records is requested only when a user id is already known.
        if (userId.isNotBlank()) {
            loadRecords(true)
        }
    }

    /**
     * revenueBinding wraps the views under revenueContent.scrollRoot, so the revenue pane's views
     * live inside the main layout rather than a separate inflation.
     */
    override fun createContentView(): View {

        applyDarkModeStyle()
        binding = CreatorCenterBinding.inflate(layoutInflater)
        revenueBinding = ProfileContentBinding.bind(
            binding.revenueContent.scrollRoot
        )
        return binding.root
    }

    override fun initViews() {
        val typedValue = TypedValue()
        // Uses the theme's action bar height when the attribute resolves, and the y88 dimension
        // otherwise.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.y88)
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { view, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Top padding sums the status bar inset and the action bar height, e.g. 63px + 147px =
            // 210px; the other sides keep their current padding.
            view.setPadding(view.paddingLeft, statusBars.top + actionBarHeight, view.paddingRight, view.paddingBottom)
            insets
        }
        // Asks for a fresh inset pass so the listener runs even if insets were dispatched before
        // it was attached.
        ViewCompat.requestApplyInsets(binding.contentLayout)

        // Status bar icons are set light-style (dark icons) unless the device is in night mode.
        setLightStatusBars(
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
        )

        binding.toolbar.setNavigationOnClickListener { finish() }

        // Trimmed so a value of only whitespace counts as blank and blocks loadRecords.
        userId = PrefsUtils.getString("useId").trim()

        binding.recyclerView.init(GridLayoutManager(this, 3), dataAdapter)
        // 10dp spacing in pixels
        val spacing = (10f * resources.displayMetrics.density + 0.5f).toInt()
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(3, spacing, false)
        )
        // Empty view
        val emptyView = LayoutInflater.from(this).inflate(
            R.layout.layout_empty,
            binding.recyclerView,
            false,
        )
        // Shows the refresh spinner, then reloads records from page 1.
        emptyView.findViewById<View>(R.id.btnRefresh).setOnClickListener {
            binding.refreshLayout.isRefreshing = true
            loadRecords(true)
        }
        dataAdapter.setEmptyView(emptyView)
        // Set load more
        dataAdapter.loadMoreModule.setOnLoadMoreListener { loadRecords(false) }
        // Set content item click listener
        dataAdapter.setOnItemClick { _, _, position ->
            startActivity(Intent(this, EpisodePlayerActivity::class.java).putExtra("seriesId", dataAdapter.data[position].seriesId))
        }
        // Set swipe refresh
        binding.refreshLayout.setColorSchemeResources(R.color.c_E34949)
        // Pull-to-refresh reloads records from page 1.
        binding.refreshLayout.setOnRefreshListener { loadRecords(true) }

        binding.recordsTab.setOnClickListener {
            showingRecords = true
            updateTabViews()
        }
        binding.revenueTab.setOnClickListener {
            showingRecords = false
            updateTabViews()
        }
        binding.tvRewardRecords.setOnClickListener(CreatorCenterClickListener(this, 5))
        // Tapping the revenue root layout also switches to the revenue pane.
        revenueBinding.root.setOnClickListener { _ ->
            showingRecords = false
            updateTabViews()
        }

        // Initialize revenue RecyclerView
        val rvRevenueDetails = revenueBinding.recyclerView
        rvRevenueDetails.init(LinearLayoutManager(rvRevenueDetails.context), revenueAdapter)
        
        // Empty view
        val revenueEmptyView = LayoutInflater.from(this).inflate(
            R.layout.layout_empty,
            revenueBinding.recyclerView,
            false,
        )
        // Retry here refetches the data scopes rather than the revenue list itself.
        revenueEmptyView.findViewById<View>(R.id.btnRefresh).setOnClickListener {
            creatorViewModel.getCreatorDataScopes()
        }
        revenueAdapter.setEmptyView(revenueEmptyView)
        
        // Shows the label for the default change type before any selection is made.
        revenueBinding.countText.text = this.changeTypeLabels[changeTypeIndex]

        // Picking an entry stores its index, updates the label, and reloads revenue from page 1
        // with the new filter.
        revenueBinding.bodyLayout.setOnClickListener { _ ->
            AlertDialog.Builder(this)
                .setItems(changeTypeLabels) { _, which ->
                    changeTypeIndex = which
                    revenueBinding.countText.text = changeTypeLabels[which]
                    loadRevenue(true)
                }
                .show()
        }
        revenueBinding.nameText.setOnClickListener { }
        revenueBinding.timeText.setOnClickListener { }

        // Set scroll change listener
        (revenueBinding.headerLayout as NestedScrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view, _, _, _, _ ->
                if (!view.canScrollVertically(1)) {
                    // Fires when the scroll view can no longer scroll down; loadRevenue's guards
                    // drop any calls that are not needed.
                    loadRevenue(false)
                }
            }
        )
        
        // Applies the initial pane state; showingRecords starts true, so the records pane is
        // visible.
        updateTabViews()

        // Load summary view
        this.summaryViewModel.onCompleteRefresh()
        // Load creator data and data scopes
        creatorViewModel.getCreatorSummary()
        // The revenue list cannot load until dataScopes holds a scope with both start and end
        // times.
        creatorViewModel.getCreatorDataScopes()
    }

    /** Sizes the header again once the screen has its width: insets are applied anew. */
    fun adjustTopBgHeight() {
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * The active tab gets the dark colour and a medium typeface, the inactive tab the grey colour
     * and the default typeface.
     */
    fun updateTabViews() {
        binding.recordsTab.setTextColor(getColor(if (showingRecords) R.color.c_1B1D24 else R.color.c_9098AB))
        binding.revenueTab.setTextColor(getColor(if (showingRecords) R.color.c_9098AB else R.color.c_1B1D24))
        binding.recordsTab.typeface =
            if (showingRecords) Typeface.create("sans-serif-medium", Typeface.NORMAL) else
                Typeface.DEFAULT
        binding.revenueTab.typeface =
            if (showingRecords) Typeface.DEFAULT else
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
        binding.tabBar.setBackgroundResource(if (showingRecords) 2131689483 else 2131689484)
        // The two visibility toggles are opposite, so exactly one pane is shown at any time.
        binding.refreshLayout.isGone = !showingRecords
        binding.revenueContent.scrollRoot.isVisible = !showingRecords
    }
}
