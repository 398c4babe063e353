/*
 * Shows the comments posted on every episode of one series in a list with a header, tabs (all,
 * creator-replied, other) and a time or popularity sort. initData asks the view model for the
 * series episodes, and loadEpisodes then walks them: loadComments requests one page per episode
 * and accumulates results into allComments until episodeIndex passes the last episode. At that
 * point the list is de-duplicated, sorted, shown and counted. Tab, sort, paging and counter fields
 * are shared state read by these methods and by the callback objects built with this activity, so
 * tabIndex and sortByTime must be set before a reload starts.
 */
package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import adapter.CreatorCommentListAdapter as SeriesCommentManageAdapter
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.SeriesCommentManageCallbacks
import app.ui.callbacks.SeriesCommentManageClickListener
import app.ui.callbacks.SeriesCommentManageLambda
import app.ui.callbacks.ViewActionRunnable
import app.core.App as AppContainer
import app.databinding.SeriesCommentManageBinding
import app.ui.inset.InsetsPaddingListener
import adapterutil.AdapterBinder as ItemClickUtils
import helper.RecyclerViewUtils as ListUtils
import androidx.core.view.ViewCompat
import app.callbacks2.ContentViewModel
import app.callbacks2.CallbackHolder

import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PageRequestParam

import java.text.DecimalFormat


class SeriesCommentManageActivity : BaseActivity() {

    lateinit var binding: SeriesCommentManageBinding
    val viewModel: ContentViewModel by lazy { ContentViewModel() }
    val adapter: SeriesCommentManageAdapter by lazy { SeriesCommentManageAdapter() }

    /**
     * Read from the intent and trimmed in initViews; when blank, initData never requests episodes.
     */
    var seriesId: String = ""
    var seriesDetails: SeriesDetails? = null
    var extras: Map<String, Any> = emptyMap()
    /**
     * The list last handed to the adapter; updateCountLabels counts from it rather than from
     * allComments.
     */
    var displayedComments: List<CommentListBean> = emptyList()
    var pageNumber = 1
    val pageSize = 20
    var episodeLoading = false
    var restartPending = false
    var episodeIndex = DEFAULT_FLAG
    var episodes: List<SeriesEpisodeList> = emptyList()
    /**
     * Accumulates comment pages across episodes and requests; only cleared when loadEpisodes is
     * called with resetPaging.
     */
    val allComments = ArrayList<CommentListBean>()
    var tabIndex = 0
    var sortByTime = true

    /**
     * Counters persist across tab switches: only tab 0 recomputes all three, other tabs overwrite
     * just their own.
     */
    var totalCount = 0
    var replyCount = 0
    var otherCount = 0

    var pendingQuery: String = ""

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = SeriesCommentManageBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        val typedValue = TypedValue()
        // Uses the theme's action bar height when the attribute resolves, else the 48dp dimension,
        // as the top offset for the insets handler.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.base_48dp)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, InsetsPaddingListener(actionBarHeight, 22, this))
        ViewCompat.requestApplyInsets(binding.rootLayout)
        // Dark status bar icons are used unless the device is in night mode.
        setLightStatusBars(
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
        )

        // One listener class serves every button here; the integer argument tells the instances
        // apart.
        binding.toolbar.setNavigationOnClickListener(SeriesCommentManageClickListener(this, 0))

        seriesId = intent.getStringExtra("series_id").orEmpty().trim()

        ListUtils.setup(binding.recyclerView, LinearLayoutManager(binding.recyclerView.context), adapter)
        val header = LayoutInflater.from(this)
            .inflate(R.layout.series_comment_manage_header_layout, binding.recyclerView, false)
        header.findViewById<View>(R.id.series_comment_post_container)
            .setOnClickListener(SeriesCommentManageClickListener(this, 1))
        adapter.addHeaderView(header)
        adapter.loadMoreModule.setOnLoadMoreListener(SeriesCommentManageCallbacks(this))

        ItemClickUtils.setOnItemChildClick(adapter, ClickHandler(this, 13))

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.color_primary)
        binding.swipeRefreshLayout.setOnRefreshListener(SeriesCommentManageCallbacks(this))

        binding.actionButton.setOnClickListener(SeriesCommentManageClickListener(this, 2))

        binding.totalTab.setOnClickListener(SeriesCommentManageClickListener(this, 3))
        binding.replyTab.setOnClickListener(SeriesCommentManageClickListener(this, 4))
        binding.otherTab.setOnClickListener(SeriesCommentManageClickListener(this, 5))

        binding.sortTimeText.setOnClickListener(SeriesCommentManageClickListener(this, 6))
        binding.sortHotText.setOnClickListener(SeriesCommentManageClickListener(this, 7))

        updateTabStyles()
        updateSortStyles()
        updateCountLabels()

        // Posted so it runs after the root layout has been attached and measured.
        binding.rootLayout.post(ViewActionRunnable(this, 8))
    }

    override fun initData() {
        // All observers are registered before the first request below, so the first episode
        // response is not missed.
        viewModel.episodeLiveData.observe(this, LiveDataObserver(17, SeriesCommentManageLambda(this, 0)))
        viewModel.commentLiveData.observe(this, LiveDataObserver(17, SeriesCommentManageLambda(this, 1)))
        viewModel.likeLiveData.observe(this, LiveDataObserver(17, SeriesCommentManageLambda(this, 2)))
        viewModel.unLikeLiveData.observe(this, LiveDataObserver(17, SeriesCommentManageLambda(this, 3)))
        AppContainer.getInstance().userLiveData.observe(this, LiveDataObserver(17, SeriesCommentManageLambda(this, 4)))

        if (seriesId.isNotBlank()) {
            viewModel.loadSeriesEpisodes(seriesId)
        }
    }

    fun loadEpisodes(resetPaging: Boolean) {
        val sourceEpisodes = seriesDetails?.episodes.orEmpty()
        // With no episodes the list is emptied and refresh and load-more spinners are stopped,
        // since no request will come back to do it.
        if (sourceEpisodes.isEmpty()) {
            binding.swipeRefreshLayout.isRefreshing = false
            displayedComments = emptyList()
            adapter.setList(emptyList())
            updateCountLabels()
            adapter.loadMoreModule.loadMoreComplete()
            return
        }

        // A reset restarts at page 1 and drops previously collected comments; without it the next
        // page's comments are added to the ones already shown.
        if (resetPaging) {
            pageNumber = 1
            allComments.clear()
            adapter.loadMoreModule.isEnableLoadMore = true
        }

        this.episodes = sourceEpisodes
        // Each pass restarts at the first episode even when paging forward.
        episodeIndex = 0
        if (episodeLoading) {
            restartPending = true
            return
        }
        episodeLoading = true
        loadComments()
    }

    // Requests one page per episode in turn; once every episode is done the collected comments are shown.
    fun loadComments() {
        if (episodeIndex >= episodes.size) {
            episodeLoading = false
            binding.swipeRefreshLayout.isRefreshing = false

            // distinctBy keeps the first comment with a given commentId, so one seen on several
            // pages or episodes shows once.
            val uniqueComments = allComments.distinctBy { it.commentId }
            val finalComments = uniqueComments.sortedWith(
                if (sortByTime) compareByDescending<CommentListBean> { it.createTime } else compareByDescending { it.likeCount }
            )

            val previousCount = if (pageNumber == 1) 0 else displayedComments.size
            displayedComments = finalComments
            adapter.setList(finalComments)
            updateCountLabels()
            // The size checked is what this pass added across all episodes, not one page: three
            // episodes returning 5 comments each give 15, below 20, so load-more is ended.
            if (finalComments.size - previousCount < pageSize) {
                adapter.loadMoreModule.loadMoreEnd(false)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            // Advanced once per pass over all episodes, so every episode is asked for the same
            // page number next time.
            pageNumber += 1
            return
        }

        val episode = episodes[episodeIndex]
        val sortField = if (sortByTime) "createTime" else "likeCount"
        // Tab 1 sends filterType 1, tab 2 sends 0, and tab 0 leaves filterType null.
        val likeState = when (tabIndex) {
            1 -> 1
            2 -> 0
            else -> null
        }
        viewModel.loadComments(
            PageRequestParam(
                pageSize = pageSize,
                pageNum = pageNumber,
                episodeId = episode.episodeId,
                orderByColumn = sortField,
                filterType = likeState,
            )
        ) { message ->
            // A failed page ends the pass; a reset asked for meanwhile starts now.
            CallbackHolder.loadCommentsError(message)
            if (restartPending) {
                restartPending = false
                loadComments()
            } else {
                episodeLoading = false
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    fun updateLikeState(like: Int, commentId: String) {
        // indexOfFirst gives -1 when no shown comment matches, which fails the check against 0
        // below and returns.
        val position = adapter.data.indexOfFirst { it.commentId == commentId }
        if (position < DEFAULT_FLAG) return

        val comment = adapter.data[position]
        var changed = false
        if (comment.isLike != like) {
            // Liking adds one; unliking subtracts one but never below zero, e.g. a count of 0
            // stays 0.
            comment.likeCount = if (like == 1) comment.likeCount + 1 else (comment.likeCount - 1).coerceAtLeast(0)
            comment.isLike = like
            changed = true
        }

        if (changed) {
            // The "like" payload lets the adapter rebind only part of the row instead of the whole
            // item.
            adapter.notifyItemChanged(position + adapter.headerLayoutCount, "like")
        }
    }

    fun updateCountLabels() {
        val comments = displayedComments
        when (tabIndex) {
            // Example: 30 comments of which 12 have a creator reply give total 30, replies 12 and
            // other 18.
            0 -> {
                totalCount = comments.size
                replyCount = comments.count { it.hasCreatorReply() }
                otherCount = totalCount - replyCount
            }

            // On tabs 1 and 2 the other counters keep the values from the last tab 0 load.
            1 -> replyCount = comments.size
            2 -> otherCount = comments.size
        }

        binding.totalTab.text = getString(
            R.string.history_count,
            getString(R.string.series_comment_tab_total),
            totalCount
        )
        binding.replyTab.text = getString(
            R.string.history_count,
            getString(R.string.player_parade_tab_highlight),
            replyCount
        )
        binding.otherTab.text = getString(
            R.string.history_count,
            getString(R.string.series_comment_tab_general),
            otherCount
        )
    }

    fun updateTabStyles() {
        val tabs = listOf(binding.totalTab, binding.replyTab, binding.otherTab)
        tabs.forEachIndexed { index, textView ->
            val selected = index == tabIndex
            textView.setTextColor(getColor(if (selected) R.color.color_222222 else R.color.color_C1C1C1))
            textView.typeface = if (selected) {
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                Typeface.DEFAULT
            }
        }

        binding.totalIndicator.visibility = if (tabIndex == 0) View.VISIBLE else View.INVISIBLE
        binding.replyIndicator.visibility = if (tabIndex == 1) View.VISIBLE else View.INVISIBLE
        binding.otherIndicator.visibility = if (tabIndex == 2) View.VISIBLE else View.INVISIBLE
    }

    fun updateSortStyles() {
        val sortViews = listOf(binding.sortTimeText, binding.sortHotText)
        sortViews.forEachIndexed { index, textView ->
            val selected = (index == 0) == sortByTime
            textView.setBackgroundResource(if (selected) R.drawable.bg_sort_selected else 0)
            textView.alpha = if (selected) 1f else 0.4f
            textView.setTextColor(getColor(if (selected) R.color.color_998A8A8A else R.color.color_60998A8A))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun formatCount(value: Int): String {
            if (value < 1000) {
                return value.toString()
            }

            val formatter = DecimalFormat("#,###")
            return formatter.format(value)
        }
    }
}
