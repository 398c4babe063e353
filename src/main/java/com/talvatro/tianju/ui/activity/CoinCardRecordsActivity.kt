package com.talvatro.tianju.ui.activity

import A4.e0_2
import L0.a_2
import M.H0_2
import M.I0
import androidx.core.view.ViewCompat
import M.K0_2
import Z0.g_2
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.p_2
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
     * Scoped to this activity through ViewModelProvider, so records survive configuration changes.
     * initData relies on this.
     */
    val viewModel by lazy { ViewModelProvider(this)[CoinCardRedeemViewModel::class.java] }
    val adapter = CoinFlowAdapter(false)
    lateinit var binding: p_2
    lateinit var emptyBinding: ViewCoinCardEmptyBinding

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492912, null, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = 2131296390
        val toolbarTip = g_2.j<TextView>(view, 2131296390)
        if (toolbarTip != null) {
            val root = view as ConstraintLayout
            missingId = 2131297194
            val recyclerView = g_2.j<RecyclerView>(view, 2131297194)
            if (recyclerView != null) {
                missingId = 2131297449
                val refreshLayout = g_2.j<SwipeRefreshLayout>(view, 2131297449)
                if (refreshLayout != null) {
                    missingId = 2131297540
                    val toolbar = g_2.j<ConstraintLayout>(view, 2131297540)
                    if (toolbar != null) {
                        // root is passed twice, as two separate binding fields.
                        binding = p_2(root, toolbarTip, root, recyclerView, refreshLayout, toolbar, 2)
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
        val keyboardController = e0_2(decorView)
        val sdkInt = Build.VERSION.SDK_INT
        val insetsController: a_2
        // The controller type depends on the API level: 30 and above wraps
        // window.insetsController, 26–29 uses one implementation and anything older another.
        if (sdkInt >= 30) {
            val controller30 = K0_2(currentWindow.insetsController, keyboardController)
            insetsController = controller30
            controller30.e = currentWindow
        } else {
            insetsController = if (sdkInt >= 26) {
                I0(currentWindow, keyboardController)
            } else {
                H0_2(currentWindow, keyboardController)
            }
        }
        insetsController.C(true)

        ViewCompat.setOnApplyWindowInsetsListener(binding.d as ConstraintLayout, CoinCardRecordsCallbacks(this))
        ViewCompat.requestApplyInsets(binding.d as ConstraintLayout)

        (binding.c as TextView).setOnClickListener(CoinCardRecordsClickListener(this, 0))

        val recyclerView = binding.e as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // 空视图
        emptyBinding = ViewCoinCardEmptyBinding.bind(layoutInflater.inflate(2131493332, binding.e as RecyclerView, false))
        emptyBinding.viewGoMall.setOnClickListener(CoinCardRecordsClickListener(this, 1))
        adapter.w(emptyBinding.emptyRoot)

        // 自定义加载更多
        val loadMoreView = layoutInflater.inflate(
            R.layout.custom_load_more_view,
            binding.e as RecyclerView,
            false
        )
        adapter.c(loadMoreView, -1, LinearLayout.VERTICAL)

        // 加载更多 + 下拉刷新
        val loadMoreModule = adapter.m()
        loadMoreModule.j(false)
        loadMoreModule.k(CoinCardRecordsCallbacks(this))
        (binding.f as SwipeRefreshLayout).setColorSchemeResources(R.color.color_primary2)
        (binding.f as SwipeRefreshLayout).setOnRefreshListener(CoinCardRecordsCallbacks(this))
    }

    override fun initData() {
        // Every emission stops the refresh spinner, whether it came from a pull-to-refresh or a
        // load-more.
        viewModel.records.observe(this) {
            (binding.f as SwipeRefreshLayout).isRefreshing = false
        }
        // 首次加载
        if (viewModel.records.value == null) {
            // The page size must be set before the first loadRecords call.
            viewModel.pageSize = 20
            viewModel.loadRecords(true)
        }
    }
}
