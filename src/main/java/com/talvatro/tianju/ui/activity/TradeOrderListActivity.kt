package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.LikeListBinding
import helper.RecyclerViewUtils
import request.RequestHelper
import app.callbacks2.CoinFlowViewModel
import app.callbacks2.MapFetchLambda
import app.callbacks2.MessageHandler
import app.callbacks2.ResultDispatchLambda
import app.series.ui.CoinRechargeOrderAdapter
import app.ui.callbacks.ActivityInsetsListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.MultiActionLambda
import app.ui.callbacks.TradeOrderListCallback

/**
 * Paged list of coin recharge orders, with pull-to-refresh, load-more and an empty view that
 * retries.
 */
class TradeOrderListActivity : BaseActivity() {
    
    lateinit var binding: LikeListBinding
    private val viewModel by lazy { CoinFlowViewModel() }
    val adapter by lazy { CoinRechargeOrderAdapter() }

    /**
     * Pages are 1-based; a refresh always restarts at page 1.
     */
    var pageNum = 1
    val pageSize = 20

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = LikeListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        // 根据ActionBar高度处理系统栏内边距
        val tv = TypedValue()
        // Uses the theme's actionBarSize in pixels, or R.dimen.toolbar_height when the theme does
        // not define that attribute.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.toolbar_height)
        }
        // Padding is captured once, before the listener is attached, so the listener always gets
        // the layout's own padding values.
        val initialLeft = binding.main.paddingLeft
        val initialTop = binding.main.paddingTop
        val initialRight = binding.main.paddingRight
        val initialBottom = binding.main.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(binding.main,
            ActivityInsetsListener(initialLeft, initialTop, initialRight, initialBottom, this, actionBarHeight)
        )
        // Asks for a fresh insets dispatch so the listener runs even if insets were already
        // delivered.
        binding.main.requestApplyInsets()

        // 根据系统主题设置状态栏图标颜色
        val nightModeFlags = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
        // Anything other than UI_MODE_NIGHT_YES, including undefined, counts as light mode.
        val isLightMode = nightModeFlags != android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(isLightMode)
        
        // 导航栏图标跟随系统主题
        val navIconRes = if (isLightMode) R.mipmap.back else R.mipmap.img_back_white
        binding.toolbar?.navigationIcon = androidx.core.content.ContextCompat.getDrawable(this, navIconRes)
        
        // 返回按钮
        binding.toolbar?.setNavigationOnClickListener {
            finish()
        }
        
        // 设置RecyclerView
        RecyclerViewUtils.setupRecyclerView(binding.recyclerView, LinearLayoutManager(binding.recyclerView.context), adapter)
        
        // 为Adapter设置空视图
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_list, binding.recyclerView, false)
        emptyView.findViewById<android.view.View>(R.id.id_empty_home).setOnClickListener {
            loadOrders(refresh = true)
        }
        adapter.setEmptyView(emptyView)
        
        // 设置加载更多监听器
        adapter.loadMoreModule.setOnLoadMoreListener(TradeOrderListCallback(this))
        
        // 设置下拉刷新
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.purple_500)
        binding.swipeRefreshLayout.setOnRefreshListener(TradeOrderListCallback(this))
    }

    override fun initData() {
        // 观察订单列表数据
        viewModel.orderListData.observe(this, LiveDataObserver(MultiActionLambda(this)))
        
        // 初始加载数据
        loadOrders(refresh = true)
    }
    
    /**
     * 加载订单列表
     */
    fun loadOrders(refresh: Boolean) {
        // A refresh restarts paging and turns load-more back on, since it may have been switched
        // off while paging.
        if (refresh) {
            pageNum = 1
            adapter.loadMoreModule.isEnableLoadMore = true  // 重置加载更多状态
        }
        
        // Values are sent as strings: the first request carries "1" and "20".
        val params = hashMapOf<String, Any>(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        
        // pageNum is not advanced here; loadOrders only reads it.
        RequestHelper.launchRequest(viewModel, MapFetchLambda(params), ResultDispatchLambda(viewModel, 4), MessageHandler.HANDLER_20)
    }
    
    companion object
}
