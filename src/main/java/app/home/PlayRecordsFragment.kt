/*
 * Shows the play records in a paged list with pull-to-refresh, load-more and an edit mode for
 * picking records to delete. loadRecords decides whether a request may start, records
 * requestedPage and asks ContentViewModel for that page; loadContinuation later applies the result
 * and advances page. The loading and pendingRefresh flags are shared with that continuation, so
 * overlapping triggers are dropped, queued or forced through.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.param.PageRequestParam
import app.cover.LoginManager as UserSessionManager
import app.callbacks2.ContentViewModel
import app.ui.callbacks.ActivityViewRunnable
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.ClickHandler as ItemClickHandler
import app.player.ClickDispatcher
import bindings.PlayRecordsFragmentLayoutBinding
import app.base.BaseFragment
import app.series.ui.PlayRecordAdapter2 as CategoryAdapter
import adapterutil.AdapterBinder
import recycler.setup

class PlayRecordsFragment : BaseFragment() {
    /**
     * Set in createView; onResume checks isInitialized because reading it earlier throws.
     */
    lateinit var bind: PlayRecordsFragmentLayoutBinding
    val viewModel: ContentViewModel by lazy { ContentViewModel() }
    val adapter: CategoryAdapter by lazy { CategoryAdapter(2131493034, null) }
    // 下一次要请求的页码，加载成功后递增（1 -> 2 -> 3...），刷新时回到 1。
    var page = 1
    val pageSize = 20
    // 最近一次发起请求实际使用的页码。
    // 回调里用它与当前 page 对比：一致才消费结果，否则丢弃旧响应。
    var requestedPage = 1
    /**
     * editMode and selectedItems stay in step with adapter.selectable and each item's selected flag,
     * and clearSelection resets them together.
     */
    var editMode = false
    val selectedItems = ArrayList<PlayRecordsBean>()
    /**
     * True from the start of a request until loadContinuation consumes it. Meanwhile loadRecords
     * drops load-more and queues a plain refresh, or, with resetForce, clears both flags and
     * starts again.
     */
    var loading = false
    var pendingRefresh = false

    override fun createView(inflater: LayoutInflater): View {
        bind = PlayRecordsFragmentLayoutBinding.inflate(inflater)
        return bind.root
    }

    override fun observeData() {
        // The three observers differ only in the index given to PlayRecordsCallback: 0 for records,
        // 1 for errors and 2 for delete results.
        viewModel.recordsData.observe(this, LiveDataObserver(24, PlayRecordsCallback(this, 0)))
        viewModel.deleteResult.observe(this, LiveDataObserver(24, PlayRecordsCallback(this, 2)))
        viewModel.errorState.observe(this, LiveDataObserver(24, PlayRecordsCallback(this, 1)))
    }

    override fun setupViews() {
        bind.recyclerView.setup(LinearLayoutManager(hostActivity()), adapter)
        val headerView = LayoutInflater.from(hostActivity()).inflate(R.layout.header_layout, bind.recyclerView, false)
        val tvDeleteToggle = headerView.findViewById<TextView>(R.id.tv_delete_toggle)
        // 设置点击管理
        tvDeleteToggle.setOnClickListener(ClickDispatcher(this, 22))
        adapter.setHeaderView(headerView)
        adapter.loadMoreModule.setOnLoadMoreListener(HomeSheetListener(this))
        // 设置下拉刷新的回调 [app.home.HomeSheetListener.onRefresh]
        bind.swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        bind.swipeRefresh.setOnRefreshListener(HomeSheetListener(this))
        // 列表项点击的回调
        AdapterBinder.bind(adapter, ItemClickHandler(this, 19))
    }

    override fun onResume() {
        super.onResume()
        if (::bind.isInitialized) {
            // The isInitialized check skips a resume that comes before createView has run, and the
            // runnable is posted to swipeRefresh rather than run inline.
            bind.swipeRefresh.post(ActivityViewRunnable(this, 13))
        }
    }

    fun clearSelection() {
        if (!editMode) return
        editMode = false
        selectedItems.clear()
        adapter.data.forEach { it.selected = false }
        adapter.selectable = false
        adapter.notifyDataSetChanged()
    }

    /** Whether records are being picked for deletion; the pager host shows its buttons by it. */
    val isEditMode: Boolean
        get() = editMode

    /** Leaves edit mode, dropping what was picked. */
    fun exitEditMode() = clearSelection()

    /**
     * Asks before deleting the picked records; a yes goes to PlayRecordsCallback's confirm-delete
     * case, which deletes them, updates the host's buttons and refreshes.
     */
    fun confirmAndDeleteSelected() {
        if (selectedItems.isEmpty()) return
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.play_records_delete_confirm)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.action_delete) { _, _ -> PlayRecordsCallback(this, 3).invoke(true) }
            .show()
    }

    fun isRecordsTabSelected(): Boolean {
        val tabsFragment = parentFragment as? FragmentPagerHost
        // True only when the parent is a FragmentPagerHost whose ViewPager shows index 3; any other
        // parent gives false.
        return tabsFragment?.isTabSelected(3) == true
    }

    fun refreshIfVisible() {
        if (!UserSessionManager.isLoggedIn() || !isRecordsTabSelected()) return
        // resetForce is true only when the list already has rows, so a refresh during a load
        // forces a restart over visible data but is only queued on an empty list.
        loadRecords(
            refreshing = true,
            resetForce = adapter.data.isNotEmpty()
        )
    }

    fun refreshIfAdded() {
        if (!UserSessionManager.isLoggedIn() || !isAdded || !isRecordsTabSelected()) return
        loadRecords(
            refreshing = true,
            resetForce = adapter.data.isNotEmpty()
        )
    }

    fun loadRecords(refreshing: Boolean, resetForce: Boolean) {
        // Without a session nothing is requested, and the spinner is stopped so it cannot stay on.
        if (!UserSessionManager.isLoggedIn()) {
            bind.swipeRefresh.isRefreshing = false
            return
        }
        if (loading) {
            if (!refreshing) {
                // 正在加载且本次为非刷新（如 loadMore）：直接忽略重复触发。
                return
            }
            if (!resetForce) {
                // 正在加载时收到刷新：排队一次刷新，等当前请求结束后再发起。
                pendingRefresh = true
                return
            }
            // 强制刷新：先重置加载状态再继续，确保刷新能发起。
            loading = false
            pendingRefresh = false
        }
        if (refreshing) {
            // 刷新：回到第一页，恢复“上拉加载更多”，并展示刷新态。
            page = 1
            adapter.loadMoreModule.isEnableLoadMore = true
            bind.swipeRefresh.isRefreshing = true
        }
        loading = true
        // 记录“本次请求”期望页码 [app.home.PlayRecordsFragment.requestedPage]
        requestedPage = page
        // 内容类型取自父页面，没有时为 manju
        val contentType = (parentFragment as? ContentTypeHolder)?.contentType ?: "manju"
        // For example, after two successful loads page is 3, so this asks for 20 items of page 3.
        viewModel.loadRecommend(
            PageRequestParam(
                pageSize,
                requestedPage,
                contentType = contentType
            )
        )
    }
}
