/*
 * Shows paged coin-card flow records from CoinCardRedeemViewModel in a list with pull-to-refresh
 * and load-more. createContentView builds the binding by hand. initViews wires the list, an empty
 * view with a go-to-mall button and a custom footer, and uses CoinCardRecordsCallbacks as the
 * insets, load-more and refresh listener. initData observes recordState, which drives the rows,
 * the refresh spinner and the load-more state. It starts the first load only while the view
 * model's requestId is still 0.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import binding.ViewFinder as g_2
import app.databinding.ActivityCoinCardRecordsBinding
import com.talvatro.tianju.network.bean.CoinFlowBean
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.ViewCoinCardEmptyBinding
import app.callbacks2.CoinCardRedeemViewModel
import app.series.ui.CoinFlowAdapter
import app.ui.callbacks.CoinCardRecordsCallbacks
import app.ui.callbacks.CoinCardRecordsClickListener
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

/**
 * 金币卡记录页
 */
class CoinCardRecordsActivity : BaseActivity() {

    /**
     * Comes from ViewModelProvider, so it survives configuration changes, and its state, requestId
     * included, carries over to a recreated activity.
     */
    val viewModel by lazy { ViewModelProvider(this)[CoinCardRedeemViewModel::class.java] }
    val adapter = CoinFlowAdapter(false)
    lateinit var binding: ActivityCoinCardRecordsBinding
    lateinit var emptyBinding: ViewCoinCardEmptyBinding

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492912, null, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = 2131296390
        val toolbarTip = g_2.findChildViewById<TextView>(view, 2131296390)
        // missingId is advanced before each lookup, so the exception below names the view that was
        // not found.
        if (toolbarTip != null) {
            val root = view as ConstraintLayout
            missingId = 2131297194
            val recyclerView = g_2.findChildViewById<RecyclerView>(view, 2131297194)
            if (recyclerView != null) {
                missingId = 2131297449
                val refreshLayout = g_2.findChildViewById<SwipeRefreshLayout>(view, 2131297449)
                if (refreshLayout != null) {
                    missingId = 2131297540
                    val toolbar = g_2.findChildViewById<ConstraintLayout>(view, 2131297540)
                    if (toolbar != null) {
                        binding = ActivityCoinCardRecordsBinding(root, toolbarTip, root, recyclerView, refreshLayout, toolbar)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        setLightStatusBars(true)

        // 设置系统栏外观
        val currentWindow = window
        val decorView = window.decorView
        WindowInsetsControllerCompat(currentWindow, decorView).isAppearanceLightStatusBars = true

        // requestApplyInsets forces a new dispatch so the insets listener applies its padding now.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentView, CoinCardRecordsCallbacks(this))
        ViewCompat.requestApplyInsets(binding.contentView)

        // The back button and the empty view's mall button share one listener class, told apart by
        // 0 and 1.
        binding.btnBack.setOnClickListener(CoinCardRecordsClickListener(this, 0))

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // 空视图
        emptyBinding = ViewCoinCardEmptyBinding.bind(layoutInflater.inflate(2131493332, binding.recyclerView, false))
        emptyBinding.viewGoMall.setOnClickListener(CoinCardRecordsClickListener(this, 1))
        // The adapter shows this view in place of rows while the list is empty.
        adapter.setEmptyView(emptyBinding.emptyRoot)

        // 自定义加载更多
        val loadMoreView = layoutInflater.inflate(
            R.layout.custom_load_more_view,
            binding.recyclerView,
            false
        )
        // Index -1 appends the footer after any existing footers, in vertical orientation.
        adapter.addFooterView(loadMoreView, -1, LinearLayout.VERTICAL)

        // 加载更多 + 下拉刷新
        val loadMoreModule = adapter.loadMoreModule
        // Load-more starts disabled and is turned on only when recordState reports hasMore, so no
        // page request fires before the first load.
        loadMoreModule.isEnableLoadMore = false
        // Each listener role gets a new CoinCardRecordsCallbacks instance bound to this activity.
        loadMoreModule.setOnLoadMoreListener(CoinCardRecordsCallbacks(this))
        binding.refreshLayout.setColorSchemeResources(R.color.color_primary2)
        binding.refreshLayout.setOnRefreshListener(CoinCardRecordsCallbacks(this))
    }

    override fun initData() {
        // Every emission stops the refresh spinner, whether it came from a pull-to-refresh or a
        // load-more, and shows the records loaded so far; load-more follows hasMore.
        viewModel.recordState.observe(this) { state ->
            binding.refreshLayout.isRefreshing = false
            // While loading, only the spinner is stopped; the rows and load-more state keep their
            // previous values.
            if (state.loading) return@observe
            // Records that are not CoinFlowBean are dropped before reaching the adapter.
            adapter.setList(state.records.filterIsInstance<CoinFlowBean>())
            adapter.loadMoreModule.isEnableLoadMore = state.hasMore
            // A non-null failedPage takes precedence, e.g. a failure with hasMore true shows the
            // failure footer rather than complete; with no failure, hasMore false ends load-more.
            if (state.failedPage != null) adapter.loadMoreModule.loadMoreFail()
            else if (state.hasMore) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
        }
        // 首次加载: no load has been asked for yet
        if (viewModel.requestId == 0) {
            // pageSize must be set before loadRecords so that the first request already asks for
            // 20 rows.
            viewModel.pageSize = 20
            viewModel.loadRecords(true)
        }
    }
}
