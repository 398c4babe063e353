/*
 * Shows a paged list of received comments in one of two modes, each backed by its own adapter,
 * with pull-to-refresh and load-more. loadComments builds a request, stores it as the pending one
 * in pagingState and launches it through the view model. Its handlers lead to handleLoadResult,
 * which applies the page only if that request is still pending. A forced reload resets to page 1
 * and supersedes any request in flight, so stale pages are dropped. createContentView must set the
 * binding before initViews and initData run, since both read it.
 */
package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.inset.InsetsPaddingListener
import app.ui.callbacks.LiveDataObserver
import androidx.core.view.ViewCompat
import helper.RecyclerViewUtils
import request.RequestHelper
import com.chad.library.adapter.base.module.BaseLoadMoreModule as ExpandableItem
import adapter.ItemAdapter
import app.callbacks2.HomeViewModel
import app.callbacks2.LoadMessagesCoroutine
import app.callbacks2.FetchPagedCoroutine
import app.callbacks2.ResultForwarder
import app.callbacks2.RequestScope as DispatchMode
import app.databinding.HomeBinding
import app.series.ui.MessageListAdapter
import app.series.ui.CommentAdapter3
import app.ui.callbacks.ComponentFactory2
import app.ui.callbacks.CommentResponseHandler
import app.ui.callbacks.ActionLambda
import app.ui.callbacks.CommentReceivedCallbacks as CommentCallback
import app.ui.callbacks.CommentReceivedClickListener as NavClickListener
import binding.ViewFinder as BindingUtils
import kotlinx.coroutines.Job as JobHandle
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.popup.CommentInboxTypePopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.lxj.xpopup.core.BasePopupView
import paging.LoadingCounter
import ui.floatbar.CommentDraft as PrepareLambda
import ui.floatbar.FloatBarRequest as GoogleApi
import app.cover.AppUtils
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CommentReceivedListActivity : BaseActivity() {
    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Applies a finished page to the adapter. The equality check against pending drops results
         * of requests superseded by a forced reload or cleared in onDestroy. For the current
         * request it clears pending, so the next loadComments may start, and sets the next page to
         * request.page + 1.
         */
        @JvmStatic
        fun handleLoadResult(
            activity: CommentReceivedListActivity,
            request: GoogleApi,
            response: BasePageResponse<*>,
            adapter: ItemAdapter
        ) {
            val pagingState = activity.pagingState
            // Results of outdated requests are ignored
            if (pagingState.pending == request) {
                pagingState.pending = null
                val page = request.page
                pagingState.page = page + 1
                (activity.binding.refreshLayout as SwipeRefreshLayout).isRefreshing = false
                // Page 1 replaces the whole list and scrolls to the top, while later pages are
                // appended.
                if (page == 1) {
                    @Suppress("UNCHECKED_CAST")
                    adapter.setList(response.rows as List<Any>)
                    (activity.binding.listView as RecyclerView).scrollToPosition(0)
                } else {
                    adapter.addData(response.rows)
                }
                // More pages are offered only when this page was full and the list still holds
                // fewer than total rows. With pageSize 20 and total 45, pages 1 and 2 leave 20 and
                // 40 rows and keep load-more on. Page 3 returns 5 rows, so load-more ends.
                if (response.rows.size >= activity.pageSize && adapter.data.size < response.total) {
                    activity.getActiveAdapter().loadMoreComplete()
                } else {
                    activity.getActiveAdapter().loadMoreEnd(false)
                }
            }
        }
    }

    lateinit var binding: HomeBinding
    /**
     * Chooses which adapter's load-more module getActiveAdapter returns, and is copied into each
     * new request as its mode.
     */
    var isTopLevelMode: Boolean = false
    /**
     * Job of the latest launched request, cancelled on a forced reload and in onDestroy.
     */
    var jobHandle: JobHandle? = null
    var typePopup: CommentInboxTypePopup? = null
    val commentViewModelLazy: Lazy<HomeViewModel> = lazy { ComponentFactory2.factory10() as HomeViewModel }
    val repliesListLazy: Lazy<MessageListAdapter> = lazy { ComponentFactory2.factory9() as MessageListAdapter }
    val inboxListLazy: Lazy<CommentAdapter3> = lazy { ComponentFactory2.factory11() as CommentAdapter3 }
    /**
     * Holds the next page to fetch, a request counter and the pending request, and starts at page
     * 1.
     */
    val pagingState: LoadingCounter = LoadingCounter(5).apply { page = 1 }
    val pageSize: Int = 20

    /**
     * Returns the inbox adapter's load-more module in top-level mode, else the replies adapter's.
     * Forced reloads and handleLoadResult act through it.
     */
    fun getActiveAdapter(): ExpandableItem {
        val state = if (isTopLevelMode) {
            getInboxController()
        } else {
            getRepliesController()
        }
        return state.loadMoreModule
    }

    fun getRepliesController(): MessageListAdapter {
        return repliesListLazy.value
    }

    fun getCommentViewModel(): HomeViewModel {
        return commentViewModelLazy.value
    }

    fun getInboxController(): CommentAdapter3 {
        return inboxListLazy.value
    }

    /**
     * Opens the player on the commented episode only when the series, comment and episode ids are
     * all non-blank. Otherwise it shows a toast and starts nothing. The root comment id is passed
     * on without a check.
     */
    fun openEpisodeComment(data: PrepareLambda) {
        val seriesId = data.seriesId
        val commentId = data.commentId
        val episodeId = data.episodeId
        if (!seriesId.isBlank() && !commentId.isBlank() && !episodeId.isBlank()) {
            val intent = Intent(this, EpisodePlayerActivity::class.java).putExtra("seriesId", seriesId)
                .putExtra("position", 0.coerceAtLeast(0))
            startActivity(
                intent.putExtra("resumeEpisodeId", episodeId).putExtra("preferLastWatched", false)
                    .putExtra("focusCommentId", commentId).putExtra("focusRootCommentId", data.rootCommentId)
            )
            return
        }
        AppUtils.showToast(getString(2131886301))
    }

    fun loadComments(forceRefresh: Boolean) {
        val mode = isTopLevelMode
        val pagingState = pagingState
        // A new request is only created when none is pending, unless a refresh is forced
        val request = if (pagingState.pending != null && !forceRefresh) {
            null
        } else {
            // A forced reload restarts from page 1. The incremented counter gives each request its
            // own number, and storing the request as pending makes any earlier request still in
            // flight fail the check in handleLoadResult.
            if (forceRefresh) {
                pagingState.page = 1
            }
            GoogleApi(
                ++pagingState.counter,
                pagingState.page,
                mode
            ).also { pagingState.pending = it }
        }
        if (request == null) return

        // Only a forced reload cancels the previous job, shows the spinner and re-enables
        // load-more, which handleLoadResult may have ended.
        if (forceRefresh) {
            jobHandle?.cancel(null)
            (binding.refreshLayout as SwipeRefreshLayout).isRefreshing = true
            getActiveAdapter().isEnableLoadMore = true
        }
        val onError = CommentResponseHandler(this, request, 2)
        val size = pageSize
        val page = request.page
        // The mode captured when the request was built picks which coroutine runs. Both branches
        // pass the same page and size and share one error handler.
        jobHandle = if (request.isTopLevel) {
            val onSuccess = CommentResponseHandler(this, request, 0)
            RequestHelper.launchRequest(
                getCommentViewModel(),
                FetchPagedCoroutine(page, size),
                ResultForwarder(onSuccess, 2),
                onError,
                DispatchMode.None
            )
        } else {
            val onSuccess = CommentResponseHandler(this, request, 1)
            RequestHelper.launchRequest(
                getCommentViewModel(),
                LoadMessagesCoroutine(page, size),
                ResultForwarder(onSuccess, 1),
                onError,
                DispatchMode.None
            )
        }
    }

    override fun onDestroy() {
        // Pending is cleared first so that any result still arriving is ignored by
        // handleLoadResult.
        pagingState.pending = null
        jobHandle?.cancel(null)
        val view: BasePopupView? = typePopup
        view?.dismiss()
        super.onDestroy()
    }

    override fun initData() {
        val updateInfo = getCommentViewModel().updateInfo
        // Each emission of updateInfo forces a reload from page 1.
        val observer = { _: Any? -> loadComments(true) }
        updateInfo.observe(this, LiveDataObserver(14, observer))
        getCommentViewModel().statusData.observe(this, LiveDataObserver(14, ActionLambda.blankSafeSubmit))
        // The first load is forced, so the spinner shows and paging starts at page 1.
        loadComments(true)
    }

    override fun createContentView(): View {
        setupEdgeToEdge()
        val view = layoutInflater.inflate(2131492916, null, false)
        val layout = view as ConstraintLayout
        // id always holds the view being looked up, so when a lookup fails the exception names the
        // first missing view.
        var id = 2131296512
        val headerLayout: LinearLayout? = BindingUtils.findChildViewById(view, 2131296512)
        if (headerLayout != null) {
            id = 2131296776
            val backgroundView: ImageView? = BindingUtils.findChildViewById(view, 2131296776)
            if (backgroundView != null) {
                id = 2131296886
                val topImageView: ImageView? = BindingUtils.findChildViewById(view, 2131296886)
                if (topImageView != null) {
                    id = 2131297194
                    val recyclerView: RecyclerView? = BindingUtils.findChildViewById(view, 2131297194)
                    if (recyclerView != null) {
                        id = 2131297449
                        val refreshLayout: SwipeRefreshLayout? = BindingUtils.findChildViewById(view, 2131297449)
                        if (refreshLayout != null) {
                            id = 2131297540
                            val toolbar: Toolbar? = BindingUtils.findChildViewById(view, 2131297540)
                            if (toolbar != null) {
                                id = 2131297609
                                val titleView: TextView? = BindingUtils.findChildViewById(view, 2131297609)
                                if (titleView != null) {
                                    // The root ConstraintLayout fills both of the first two
                                    // binding slots.
                                    binding = HomeBinding(
                                        layout, layout, headerLayout, backgroundView, topImageView,
                                        recyclerView, refreshLayout, toolbar, titleView
                                    )
                                    return layout
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        applyDarkModeStyle()
        val value: Int
        val typedValue = TypedValue()
        // Toolbar height comes from the theme's actionBarSize, or from a dimension resource when
        // the attribute does not resolve. It is handed to the insets listener.
        value = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }
        val contentView = binding.contentView
        val insetsHandler = InsetsPaddingListener(value, 4, this)
        ViewCompat.setOnApplyWindowInsetsListener(contentView, insetsHandler)
        // Requesting insets right after setting the listener makes it run now rather than waiting
        // for the next inset change.
        ViewCompat.requestApplyInsets(binding.contentView)
        // Night mode is read from the night bits of the configuration's uiMode, not from the
        // theme. The top image is shown only in light mode, and the navigation icon is chosen per
        // mode.
        val isNightMode = (resources.configuration.uiMode and 0x30) == 32
        val lightStatusBars = !isNightMode
        setLightStatusBars(lightStatusBars)
        val ivTop = binding.ivTop as ImageView
        ivTop.visibility = if (lightStatusBars) View.VISIBLE else View.GONE
        (binding.toolbar as Toolbar).navigationIcon =
            ContextCompat.getDrawable(
                this,
                if (isNightMode) {
                    2131689478
                } else {
                    2131689477
                }
            )
        (binding.toolbar as Toolbar).setNavigationOnClickListener(NavClickListener(this, 0))
        (binding.iconView as LinearLayout).setOnClickListener(NavClickListener(this, 1))

        val recyclerView = binding.listView as RecyclerView
        // The list starts out showing the replies adapter.
        RecyclerViewUtils.setupRecyclerView(
            recyclerView,
            LinearLayoutManager(recyclerView.context),
            getRepliesController()
        )
        // Each adapter gets its own inflated footer, because one view cannot sit in two parents.
        // Both footers share one kind of click listener.
        listOf<ItemAdapter>(getRepliesController(), getInboxController()).forEach { controller ->
            val footer = LayoutInflater.from(this).inflate(2131492994, binding.listView as RecyclerView, false)
            footer.findViewById<View>(2131296417).setOnClickListener(NavClickListener(this, 2))
            footer.findViewById<View>(2131296417).visibility = View.VISIBLE
            controller.addFooterView(footer)
        }
        // Each adapter has its own load-more listener, and the numeric argument to CommentCallback
        // tells the handlers apart.
        getRepliesController().loadMoreModule.setOnLoadMoreListener(CommentCallback(this, 0))
        getInboxController().loadMoreModule.setOnLoadMoreListener(CommentCallback(this, 1))
        getInboxController().setOnItemClickListener(CommentCallback(this, 2))
        (binding.refreshLayout as SwipeRefreshLayout).setColorSchemeResources(2131035516)
        (binding.refreshLayout as SwipeRefreshLayout).setOnRefreshListener(CommentCallback(this, 3))
        getRepliesController().setOnItemChildClickListener(CommentCallback(this, 4))
        getRepliesController().setOnItemClickListener(CommentCallback(this, 5))
    }

    /** Sizes the header again once the screen has its width: insets are applied anew. */
    fun adjustTopBgHeight() {
        ViewCompat.requestApplyInsets(binding.contentView)
    }
}
