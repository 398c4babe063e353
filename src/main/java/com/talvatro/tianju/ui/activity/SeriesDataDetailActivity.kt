/*
 * Shows a series' statistics grid and a merged comment list built from all of its episodes.
 * initViews wires the views and requests the date-scope list, and initData subscribes to both view
 * models. When the series detail arrives, loadEpisodes starts a pass that requests one comment
 * page per episode in turn: each commentListData emission appends results, advances episodeIndex
 * and calls loadNextPage again. After the last episode the merged comments are de-duplicated,
 * sorted, shown and counted. Like changes from the view model or the app-wide event patch the
 * matching row in place.
 */
package com.talvatro.tianju.ui.activity

import app.ui.callbacks.SeriesDataDetailClickListener
import app.ui.callbacks.SeriesDataDetailHandler
import app.series.ui.CommentAdapter as CreatorCommentListAdapter
import app.series.ui.CreatorStatisticAdapter
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.GridLayoutManager
import adapterutil.AdapterBinder.bindItemChildClick
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PageRequestParam
import app.databinding.SeriesDataDetailBinding
import app.core.App as AppEvents
import app.cover.AppUtils.setupRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks2.CreatorApplyViewModel as CreatorDataScopeViewModel
import app.callbacks2.ContentViewModel as SeriesDataDetailViewModel
import app.callbacks2.CallbackHolder

/**
 * 剧集/短剧数据看板
 */
class SeriesDataDetailActivity : BaseActivity() {

    /**
     * Set in getLayoutView; every view access below assumes it has already been inflated.
     */
    lateinit var binding: SeriesDataDetailBinding

    val viewModel: SeriesDataDetailViewModel by lazy { SeriesDataDetailViewModel() }
    val dataScopeViewModel: CreatorDataScopeViewModel by lazy { CreatorDataScopeViewModel() }

    val commentAdapter: CreatorCommentListAdapter by lazy {
        CreatorCommentListAdapter(R.layout.item_comment_row, null).apply {
            addChildClickViewIds(R.id.iv_like)
            replyCounts = emptyMap()
        }
    }
    val gridAdapter: CreatorStatisticAdapter by lazy { CreatorStatisticAdapter(R.layout.item_creator_statistic, null) }

    /**
     * Trimmed intent extra, empty when absent; a blank id skips both the episode load and the
     * scope fetch.
     */
    var seriesId: String = ""
    var details: SeriesDetails? = null
    private var statsMap: Map<String, Any?> = emptyMap()
    /**
     * The de-duplicated, sorted list last handed to the adapter; updateCounts counts from it.
     */
    private var displayedComments: List<CommentListBean> = emptyList()
    var dataScopes: List<CreatorDataScopeBean> = emptyList()
    /**
     * Index into dataScopes that picks the date range fetchDataScope requests.
     */
    var selectedTab = 0
    
    val tabViews = mutableListOf<TextView>()
    
    // 分页状态
    private var episodes: List<SeriesEpisodeList> = emptyList()
    /**
     * Position of the episode whose comments are requested next; the comment observer increments
     * it after each response.
     */
    private var episodeIndex = 0
    /**
     * The same page number is sent for every episode in a pass and is incremented once the pass
     * finishes.
     */
    var page = 1
    private val pageSize = 20
    var sortByTime = true
    var sortMode = 0 // 0=全部，1=创作者回复，2=其他评论
    /**
     * Accumulates comments across episodes, and across load-more passes, until a reset clears it.
     */
    private val loadedComments = mutableListOf<CommentListBean>()
    /**
     * True while a pass is walking the episodes, so load-more requests are ignored until it ends.
     */
    private var loadingEpisodes = false
    private var restartPending = false
    private var passLoadedCount = 0
    
    // 计数
    private var totalCount = 0
    private var creatorReplyCount = 0
    private var otherCount = 0

    private var selectedScopeText = ""

    override fun createContentView(): View {
        setupEdgeToEdge()
        binding = SeriesDataDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        val typedValue = TypedValue()
        // Toolbar base height comes from the theme's actionBarSize, falling back to the app
        // dimension when the attribute does not resolve.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.actionBarHeight)
        }
        // The toolbar grows by the status-bar inset and pads its content down by the same amount;
        // the insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootCoordinator) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            binding.toolbar.updateLayoutParams { height = actionBarHeight + top }
            binding.toolbar.updatePadding(top = top)
            insets
        }
        ViewCompat.requestApplyInsets(binding.rootCoordinator)
        
        // Dark status-bar icons are used unless the system is in night mode.
        val isLightBg = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(isLightBg)

        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        seriesId = intent.getStringExtra("series_id")?.trim().orEmpty()

        binding.rvStats.layoutManager = GridLayoutManager(this, 3)
        binding.rvStats.adapter = gridAdapter
        binding.rvStats.isNestedScrollingEnabled = false

        setupRecyclerView(binding.rvComments, LinearLayoutManager(binding.rvComments.context), commentAdapter)

        // Empty view whose refresh button restarts the comment pass from page 1.
        val headerFooter = layoutInflater.inflate(R.layout.series_data_header_footer, binding.rvComments, false)
        headerFooter.findViewById<View>(R.id.tvRefresh).setOnClickListener { loadEpisodes(true) }
        commentAdapter.setEmptyView(headerFooter)

        commentAdapter.loadMoreModule.setOnLoadMoreListener {
            if (!loadingEpisodes) {
                loadEpisodes(false)
            }
        }

        // Tapping like sends unlike (type 0) when the comment is already liked; the row only
        // changes once likeResult or unlikeResult reports back.
        bindItemChildClick(commentAdapter) { _, view, position ->
            if (view.id == R.id.iv_like) {
                val bean = commentAdapter.items.getOrNull(position) ?: return@bindItemChildClick
                val type = if (bean.isLike == 1) 0 else 1
                viewModel.likeOrUnlike(type = type, likeType = 0, id = bean.commentId)
            }
        }

        binding.swipeRefresh.setColorSchemeResources(R.color.color555)
        binding.swipeRefresh.setOnRefreshListener { loadEpisodes(true) }

        binding.tvDataRefresh.setOnClickListener { fetchDataScope() }
        binding.llCommentRefresh.setOnClickListener { loadEpisodes(true) }
        binding.tvEpisodeManage.setOnClickListener(SeriesDataDetailClickListener(this, 5))
        binding.tvCommentManage.setOnClickListener(SeriesDataDetailClickListener(this, 6))

        // Filter tabs: 全部/创作者回复/其他评论
        binding.tabCommentAll.setOnClickListener {
            sortMode = 0
            updateFilterTabs()
            loadEpisodes(true)
        }
        binding.tabCommentCreator.setOnClickListener {
            sortMode = 1
            updateFilterTabs()
            loadEpisodes(true)
        }
        binding.tabCommentOther.setOnClickListener {
            sortMode = 2
            updateFilterTabs()
            loadEpisodes(true)
        }

        // Sort tabs: 最新/最热
        binding.tabCommentNew.setOnClickListener {
            sortByTime = true
            updateSortTabs()
            loadEpisodes(true)
        }
        binding.tabCommentHot.setOnClickListener {
            sortByTime = false
            updateSortTabs()
            loadEpisodes(true)
        }

        updateFilterTabs()
        updateSortTabs()
        updateCounts()

        // Requests insets again after the first layout so the toolbar sizing is applied once the
        // views are attached.
        binding.rootCoordinator.post {
            binding.rootCoordinator.requestLayout()
            ViewCompat.requestApplyInsets(binding.rootCoordinator)
        }

        // Its result reaches the dataScopeList observer, which triggers the first grid fetch.
        dataScopeViewModel.getCreatorDataScopes()
    }

    fun fetchDataScope() {
        // Returns silently without an id or a scope at selectedTab; before the scope list arrives
        // dataScopes is empty, so the refresh tap does nothing.
        if (seriesId.isBlank()) return
        val scope = dataScopes.getOrNull(selectedTab) ?: return
        val startTime = scope.startTime.orEmpty().trim()
        val endTime = scope.endTime.orEmpty().trim()
        dataScopeViewModel.getSeriesDataScopeByDate(startTime, endTime, seriesId)
    }

    override fun initData() {
        // Every detail emission restarts the whole comment pass from the first episode.
        viewModel.seriesDetailData.observe(this) {
            details = it
            loadEpisodes(resetList = true)
        }

        viewModel.commentListData.observe(this) {
            // A page of the pass that a reset replaced is dropped, and the new pass starts.
            if (restartPending) {
                restartPending = false
                loadNextPage()
                return@observe
            }
            // An empty page still advances the index, so the pass never stalls on an empty
            // response.
            loadedComments.addAll(it.rows)
            passLoadedCount += it.rows.size
            episodeIndex++
            loadNextPage()
        }

        viewModel.likeResult.observe(this) { commentId ->
            updateLikeState(likeState = 1, commentId = commentId)
        }

        viewModel.unlikeResult.observe(this) { commentId ->
            updateLikeState(likeState = 0, commentId = commentId)
        }

        AppEvents.instance().commentLikeEvents.observe(this) {
            // Event code 0 means liked and 1 means unliked; any other code is ignored.
            val likeState = when (it.likeState) {
                0 -> 1
                1 -> 0
                else -> -1
            }
            if (likeState == -1) return@observe

            updateLikeState(likeState = likeState, commentId = it.commentId)
        }

        dataScopeViewModel.dataLiveData.observe(this) { result ->
            SeriesDataDetailHandler(this, 2)(result)
        }

        dataScopeViewModel.seriesScopeData.observe(this) {
            gridAdapter.setList(it)
        }

        if (seriesId.isNotBlank()) {
            viewModel.loadSeriesEpisodes(seriesId)
        }
    }

    /**
     * Keeps the first comment per commentId in original order, so ids a, b, a become a, b; all
     * null ids share one key, so only the first such comment survives.
     */
    private fun removeDuplicateComments(comments: List<CommentListBean>): List<CommentListBean> {
        val seen = HashSet<String?>()
        val unique = mutableListOf<CommentListBean>()
        for (item in comments) {
            val id = item.commentId
            if (seen.add(id)) {
                unique.add(item)
            }
        }
        return unique
    }

    /**
     * Time order is descending by createTime; hot order is descending by likeCount. Both sorts are
     * stable, so ties keep the de-duplicated order.
     */
    private fun sortComments(comments: List<CommentListBean>, byTime: Boolean): List<CommentListBean> {
        val sorted = if (byTime) {
            comments.sortedByDescending { item -> item.createTime }
        } else {
            comments.sortedByDescending { item -> item.likeCount }
        }
        return sorted
    }

    private fun updateCounts() {
        // Mode 0 recomputes all three counts; modes 1 and 2 replace only their own count with the
        // list size. Example: 10 comments with 3 creator replies give 10/3/7, and a later
        // creator-only pass returning 4 changes just the middle tab to 4.
        when (sortMode) {
            0 -> {
                totalCount = displayedComments.size
                creatorReplyCount = displayedComments.count { item -> item.hasCreatorReply() }
                otherCount = totalCount - creatorReplyCount
            }
            1 -> creatorReplyCount = displayedComments.size
            2 -> otherCount = displayedComments.size
        }

        binding.tabCommentAll.text = getString(
            R.string.seriesDataDetailCommentCount,
            getString(R.string.seriesDataDetailCommentAll),
            totalCount
        )
        binding.tabCommentCreator.text = getString(
            R.string.seriesDataDetailCommentCount,
            getString(R.string.seriesDataDetailCommentCreator),
            creatorReplyCount
        )
        binding.tabCommentOther.text = getString(
            R.string.seriesDataDetailCommentCount,
            getString(R.string.seriesDataDetailCommentOther),
            otherCount
        )
    }

    /**
     * 更新筛选Tab选中状态（全部/创作者回复/其他评论）
     */
    fun updateFilterTabs() {
        // List order matches the sortMode values 0, 1 and 2.
        val tabs = listOf(binding.tabCommentAll, binding.tabCommentCreator, binding.tabCommentOther)
        tabs.forEachIndexed { index, tab ->
            val isSelected = index == sortMode
            tab.setTextColor(getColor(if (isSelected) R.color.colorTextPrimary else R.color.colorTextSecondary))
            tab.typeface = if (isSelected) {
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                Typeface.DEFAULT
            }
        }
        // 同步更新筛选图标
        val icons = listOf(binding.ivAllFilterIcon, binding.ivCreatorFilterIcon, binding.ivOtherFilterIcon)
        icons.forEachIndexed { index, icon ->
            icon.visibility = if (index == sortMode) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * 更新排序Tab选中状态（最新/最热）
     */
    fun updateSortTabs() {
        val tabs = listOf(binding.tabCommentNew, binding.tabCommentHot)
        tabs.forEachIndexed { index, tab ->
            val isSelected = if (index == 0) sortByTime else !sortByTime
            tab.setBackgroundResource(if (isSelected) R.drawable.rounded_bg_full else 0)
            tab.alpha = if (isSelected) 1.0f else 0.4f
            tab.setTextColor(getColor(if (isSelected) R.color.colorTabSelected else R.color.colorTabUnselected))
        }
    }

    fun loadEpisodes(resetList: Boolean) {
        val list = details?.episodes.orEmpty()
        // With no episodes the list is emptied, counts are recomputed from nothing and refresh and
        // load-more are stopped.
        if (list.isEmpty()) {
            binding.swipeRefresh.isRefreshing = false
            displayedComments = emptyList()
            commentAdapter.setList(emptyList())
            updateCounts()
            commentAdapter.loadMoreModule.loadMoreComplete()
            return
        }
        
        // Without a reset, page and loadedComments are kept, so the pass fetches the next page of
        // every episode and appends it to what is already loaded.
        if (resetList) {
            page = 1
            loadedComments.clear()
            commentAdapter.loadMoreModule.isEnableLoadMore = true
        }
        episodes = list
        // Every pass, reset or not, walks the episodes from the first.
        episodeIndex = 0
        passLoadedCount = 0
        if (loadingEpisodes) {
            restartPending = true
            return
        }
        loadingEpisodes = true
        loadNextPage()
    }

    fun loadNextPage() {
        // Reached after the response for the last episode; only one comment request is outstanding
        // at any time.
        if (episodeIndex >= episodes.size) {
            loadingEpisodes = false
            binding.swipeRefresh.isRefreshing = false
            
            val unique = removeDuplicateComments(loadedComments)
            val sorted = sortComments(unique, byTime = sortByTime)
            displayedComments = sorted
            commentAdapter.setList(sorted)
            updateCounts()
            
            // End detection uses the comments received in this pass. For example, 3 episodes
            // returning 5 comments each give 15, which is below 20, so load-more ends.
            if (passLoadedCount < pageSize) {
                commentAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                commentAdapter.loadMoreModule.loadMoreComplete()
            }
            // Because a reset sets page to 1 first, the first pass requests page 1 and the next
            // load-more requests page 2.
            page++
            return
        }
        val episodeId = episodes[episodeIndex].episodeId
        viewModel.loadComments(
            PageRequestParam(
                pageSize = pageSize,
                pageNum = page,
                orderByColumn = if (sortByTime) "createTime" else "likeCount",
                episodeId = episodeId,
                filterType = when (sortMode) {
                    1 -> 1 // 创作者回复
                    2 -> 0 // 其他评论
                    else -> null // 全部
                }
            )
        ) { message ->
            // A failed page ends the pass, so a later refresh or tab starts a new one; a reset
            // asked for meanwhile starts now.
            CallbackHolder.loadCommentsError(message)
            if (restartPending) {
                restartPending = false
                loadNextPage()
            } else {
                loadingEpisodes = false
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Finds the first row with this commentId and does nothing if it is missing or already in the
     * requested state. The same change can arrive from the view model and from the global event,
     * and this check keeps it from being counted twice. A decrement never drops likeCount below 0,
     * and the row is notified with the "like" payload instead of a full change.
     */
    private fun updateLikeState(likeState: Int, commentId: String?) {
        val adapter = commentAdapter
        val list = commentAdapter.items
        var index = -1
        for (i in list.indices) {
            if (list[i].commentId == commentId) {
                index = i
                break
            }
        }
        if (index < 0) return
        adapter.items.getOrNull(index)?.let { bean ->
            val current = bean.isLike
            val changed = current != likeState
            if (!changed) return@let

            bean.likeCount = if (likeState == 1) bean.likeCount + 1 else maxOf(0, bean.likeCount - 1)
            bean.isLike = likeState
            adapter.notifyItemChanged(index, "like")
        }
    }

    fun updateTabs() {
        // Styles tabViews the same way as the sort tabs, treating selectedTab as the chosen index.
        tabViews.forEachIndexed { index, tab ->
            val isSelected = index == selectedTab
            tab.setBackgroundResource(if (isSelected) R.drawable.rounded_bg_full else 0)
            tab.alpha = if (isSelected) 1.0f else 0.4f
            tab.setTextColor(getColor(if (isSelected) R.color.colorTabSelected else R.color.colorTabUnselected))
        }
    }
}
