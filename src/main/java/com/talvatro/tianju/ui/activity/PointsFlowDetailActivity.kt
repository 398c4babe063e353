/*
 * Shows points transactions as a paged list with income and expense tabs, pull-to-refresh and
 * load-more. createContentView checks that every required view exists and builds the j_2 binding;
 * initViews sets up insets, the toolbar, the balance passed in the intent, the list header and the
 * tab and refresh listeners; initData subscribes to pageResponse and starts the first load.
 * loadData is the single entry for requests: a refresh resets pageNum to the first page, and the
 * observer replaces or appends rows and advances pageNum only while more rows remain.
 * transactionType and pageNum are shared between loadData, setTransactionType and that observer.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import binding.ViewFinder
import request.RequestHelper
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.ActivityPointsFlowDetailBinding
import helper.RecyclerViewUtils
import android.content.Intent
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.WeakHashMap
import app.viewmodel.FetchWithParamsLambda
import app.viewmodel.SignInViewModel
import app.viewmodel.RequestErrorHandler
import app.viewmodel.ResponseHandlerLambda
import app.ui.callbacks.ActivityInsetsListener as PointsFlowInsetsListener
import app.series.ui.PointsFlowAdapter
import com.talvatro.tianju.network.bean.PointsFlowBean

class PointsFlowDetailActivity : BaseActivity() {

    lateinit var binding: ActivityPointsFlowDetailBinding
    val viewModel: SignInViewModel by lazy { SignInViewModel() }
    val adapter: PointsFlowAdapter by lazy { PointsFlowAdapter(2131493112, null).apply { income = true } }
    /**
     * Number of the next page to request; DEFAULT_PAGE + 1 (1) marks the first page.
     */
    var pageNum = DEFAULT_PAGE + 1
    /**
     * Fixed page size, sent as the string "20".
     */
    val pageSize = 20
    private var loadGeneration = 0
    /**
     * Either "INCOME" or "EXPENSE"; the initial value decides the first tab styling and the first
     * request.
     */
    @set:JvmName("storeTransactionType")
    var transactionType: String = "INCOME"

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492946, null, false)
        // The root is cast before any lookup, so a root that is not a ConstraintLayout fails here.
        val root = view as ConstraintLayout
        // 逐个查找必需的子视图，缺失时报出对应的资源名
        var missingId = 2131296758
        if (ViewFinder.findChildViewById<ImageView>(view, 2131296758) != null) {
            missingId = 2131296803
            if (ViewFinder.findChildViewById<ImageView>(view, 2131296803) != null) {
                missingId = 2131296887
                val imageView = ViewFinder.findChildViewById<ImageView>(view, 2131296887)
                if (imageView != null) {
                    missingId = 2131297103
                    if (ViewFinder.findChildViewById<ConstraintLayout>(view, 2131297103) != null) {
                        missingId = 2131297195
                        val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, 2131297195)
                        if (recyclerView != null) {
                            missingId = 2131297450
                            val swipeRefresh = ViewFinder.findChildViewById<SwipeRefreshLayout>(view, 2131297450)
                            if (swipeRefresh != null) {
                                missingId = 2131297458
                                val tabExpense = ViewFinder.findChildViewById<TextView>(view, 2131297458)
                                if (tabExpense != null) {
                                    missingId = 2131297459
                                    if (ViewFinder.findChildViewById<FrameLayout>(view, 2131297459) != null) {
                                        missingId = 2131297465
                                        val tabIncome = ViewFinder.findChildViewById<TextView>(view, 2131297465)
                                        if (tabIncome != null) {
                                            missingId = 2131297466
                                            if (ViewFinder.findChildViewById<FrameLayout>(view, 2131297466) != null) {
                                                missingId = 2131297485
                                                val tabIndicator = ViewFinder.findChildViewById<LinearLayout>(view, 2131297485)
                                                if (tabIndicator != null) {
                                                    missingId = 2131297541
                                                    val toolbar = ViewFinder.findChildViewById<Toolbar>(view, 2131297541)
                                                    if (toolbar != null) {
                                                        missingId = 2131297587
                                                        val pointsBalance = ViewFinder.findChildViewById<TextView>(view, 2131297587)
                                                        if (pointsBalance != null) {
                                                            missingId = 2131297590
                                                            if (ViewFinder.findChildViewById<TextView>(view, 2131297590) != null) {
                                                                binding = ActivityPointsFlowDetailBinding(root, root, imageView, recyclerView, swipeRefresh,
                                                                    tabExpense, tabIncome, tabIndicator, toolbar, pointsBalance)
                                                                return root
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
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        // 优先取系统 ActionBar 高度，取不到时使用 dimen 资源
        val tv = TypedValue()
        // When the theme defines actionBarSize, its complex dimension is converted to pixels for
        // this screen; otherwise the dimen resource is used.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }
        val container = binding.contentView
        // The container's current paddings are read before the listener is attached and passed to
        // it together with the action bar height.
        val insetsListener = PointsFlowInsetsListener(container.paddingLeft, container.paddingTop, container.paddingRight, container.paddingBottom, this, actionBarHeight, 7)
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener)
        // Insets are requested only after the listener is in place, so it handles that pass.
        ViewCompat.requestApplyInsets(binding.contentView)
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this,
            if (isDarkMode) 2131689480
            else 2131689479
        )
        // Light status bars are set only outside night mode, by the same check used for the
        // navigation icon.
        setLightStatusBars(!((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))
        binding.toolbar.setNavigationOnClickListener { finish() }
        //从上一页传过来
        binding.pointsBalance.text = intent.getLongExtra("extra_points_balance", 0).toString()
        // 列表
        val recyclerView = binding.recyclerView
        RecyclerViewUtils.setupRecyclerView(recyclerView, LinearLayoutManager(recyclerView.context), adapter)
        //添加头布局
        val header = LayoutInflater.from(this).inflate(2131492995, binding.recyclerView, false)
        header.findViewById<View>(R.id.btn_voucher).visibility = View.VISIBLE
        header.findViewById<View>(R.id.btn_voucher).setOnClickListener {
            startActivity(Intent(this, CoinRechargeActivity::class.java))
        }
        adapter.addHeaderView(header)
        // Load-more keeps pageNum as the observer last advanced it.
        adapter.loadMoreModule.setOnLoadMoreListener { loadData(false) }
        // 下拉刷新
        binding.swipeRefresh.setColorSchemeResources(2131035516)
        binding.swipeRefresh.setOnRefreshListener { loadData(true) }
        // 收入/支出 Tab
        binding.tabIncome.setOnClickListener { setTransactionType("INCOME") }
        binding.tabExpense.setOnClickListener { setTransactionType("EXPENSE") }
        // Only styles the tabs for the initial type; the first request is made in initData.
        updateTabs()
    }

    override fun initData() {
        viewModel.pageResponse.observe(this) { data ->
            binding.swipeRefresh.isRefreshing = false
            if (pageNum == DEFAULT_PAGE + 1) {
                adapter.setList(data?.rows.orEmpty() as List<PointsFlowBean>)
            } else {
                adapter.addData(data?.rows.orEmpty() as List<PointsFlowBean>)
            }
            // Example: with total 45 and 20 per page, page 1 gives 20 rows (pageNum becomes 2),
            // page 2 gives 40 (pageNum 3), and page 3 gives 45, so loadMoreEnd(false). With total
            // 0, the first page gives 0 >= 0, so loadMoreEnd(true).
            if (adapter.data.size >= (data?.total ?: 0)) {
                adapter.loadMoreModule.loadMoreEnd(pageNum == DEFAULT_PAGE + 1)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
                pageNum++
            }
        }
        // The first load starts only after the observer is registered.
        loadData(true)
    }

    /**
     * 加载数据
     */
    fun loadData(isRefresh: Boolean) {
        // A refresh restarts at page 1 and turns load-more back on; a load-more call sends the
        // current pageNum unchanged.
        if (isRefresh) {
            pageNum = DEFAULT_PAGE + 1
            loadGeneration++
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        // Every value is a string, for example pageNum "1", pageSize "20", transactionType
        // "INCOME".
        val param = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "transactionType" to transactionType
        )
        val value = viewModel
        val generation = loadGeneration
        RequestHelper.launchRequest(value, FetchWithParamsLambda(param), { data: Any? -> if (generation == loadGeneration) ResponseHandlerLambda(value, 2)(data) }, RequestErrorHandler.pointsFlowErrorHandler)
    }

    fun setTransactionType(type: String) {
        // Tapping the tab that is already active does nothing and sends no request.
        if (transactionType == type) return
        transactionType = type
        val isIncome = type == "INCOME"
        // The adapter flag changes before the reload, so rows from the new type are shown in the
        // matching style.
        if (adapter.income != isIncome) {
            adapter.income = isIncome
        }
        updateTabs()
        loadData(true)
    }

    /**
     * Styling depends only on transactionType: the selected tab gets the first color and the
     * medium typeface, and the indicator background switches with it.
     */
    fun updateTabs() {
        val isIncome = transactionType == "INCOME"
        binding.tabIncome.setTextColor(getColor(if (isIncome) 2131034209 else 2131034210))
        binding.tabExpense.setTextColor(getColor(if (!isIncome) 2131034209 else 2131034210))
        binding.tabIncome.typeface = if (isIncome) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
        binding.tabExpense.typeface = if (isIncome) Typeface.DEFAULT else Typeface.create("sans-serif-medium", Typeface.NORMAL)
        binding.tabIndicator.setBackgroundResource(if (isIncome) 2131689485 else 2131689486)
    }

    companion object {
        /**
         * With 0 here, the first page number sent is 1.
         */
        const val DEFAULT_PAGE = 0
    }
}
