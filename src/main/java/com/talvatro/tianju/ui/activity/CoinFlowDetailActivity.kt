/*
 * Shows the signed-in user's coin transactions as a paged list under a header image, with
 * pull-to-refresh, load-more and a filter panel that narrows the list to income or consumption.
 * loadData is the single entry for requests: a refresh restarts at the first page, and each page
 * that arrives replaces or extends the rows and advances pageNum while more rows remain.
 * transactionType is empty until a filter is picked, and then sent with every request.
 */
package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import app.api.ApiClient
import app.callbacks2.BaseViewModel
import app.cover.AppUtils
import app.series.ui.CoinFlowAdapter
import app.ui.callbacks.ActivityInsetsListener
import app.ui.callbacks.CoinFlowClickListener
import app.ui.callbacks.CoinFlowDetailListener
import app.ui.callbacks.CoinFlowTabClickListener
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinFlowBean
import request.RequestHelper

class CoinFlowDetailActivity : BaseActivity() {

    lateinit var binding: Binding
    private val viewModel by lazy { BaseViewModel() }
    val adapter by lazy { CoinFlowAdapter(false) }

    /**
     * Number of the next page to request; 1 is the first page.
     */
    var pageNum = 1
    val pageSize = 20
    private var loadGeneration = 0

    /**
     * "INCOME", "CONSUME", or empty for every transaction.
     */
    @set:JvmName("storeTransactionType")
    var transactionType: String = ""

    /**
     * Views of activity_coin_flow_detail: contentLayout is the root that takes the insets,
     * contentView the container whose width sizes the header image ivTop.
     */
    class Binding(
        val contentLayout: ConstraintLayout,
        val contentView: ConstraintLayout,
        val ivTop: ImageView,
        val toolbar: Toolbar,
        val tvFilter: TextView,
        val filterPanel: LinearLayout,
        val tvIncome: TextView,
        val tvConsume: TextView,
        val refreshLayout: SwipeRefreshLayout,
        val recyclerView: RecyclerView,
    ) : ViewBinding {
        override fun getRoot(): View = contentLayout

        companion object {
            fun inflate(inflater: LayoutInflater): Binding {
                val root = inflater.inflate(R.layout.activity_coin_flow_detail, null, false) as ConstraintLayout
                return Binding(
                    root,
                    root.findViewById(R.id.coin_flow_content),
                    root.findViewById(R.id.coin_flow_top_image),
                    root.findViewById(R.id.coin_flow_toolbar),
                    root.findViewById(R.id.coin_flow_filter),
                    root.findViewById(R.id.coin_flow_filter_panel),
                    root.findViewById(R.id.coin_flow_filter_income),
                    root.findViewById(R.id.coin_flow_filter_consume),
                    root.findViewById(R.id.coin_flow_refresh),
                    root.findViewById(R.id.coin_flow_list),
                )
            }
        }
    }

    override fun createContentView(): View {
        binding = Binding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        setupEdgeToEdge()
        // The theme's actionBarSize in pixels, or R.dimen.toolbar_height when the theme has none.
        val tv = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.toolbar_height)
        }
        val root = binding.contentLayout
        // The paddings are read before the listener is attached, so each insets pass starts from
        // the layout's own values.
        ViewCompat.setOnApplyWindowInsetsListener(
            root,
            ActivityInsetsListener(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom, this, actionBarHeight, 0)
        )
        ViewCompat.requestApplyInsets(root)

        binding.toolbar.setNavigationOnClickListener(CoinFlowClickListener(this, 0))
        binding.tvFilter.setOnClickListener(CoinFlowClickListener(this, 1))
        binding.tvIncome.setOnClickListener(CoinFlowClickListener(this, 2))
        binding.tvConsume.setOnClickListener(CoinFlowClickListener(this, 3))

        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = adapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_list, binding.recyclerView, false)
        emptyView.findViewById<View>(R.id.id_empty_home).setOnClickListener(CoinFlowTabClickListener(this, 1))
        adapter.setEmptyView(emptyView)

        val listener = CoinFlowDetailListener(this)
        adapter.loadMoreModule.setOnLoadMoreListener(listener)
        binding.refreshLayout.setOnRefreshListener(listener)
        setFilterVisible(false)
    }

    override fun initData() {
        bindViewModels(viewModel)
        loadData(true)
    }

    /**
     * A refresh restarts at page 1 and turns load-more back on; load-more sends the current
     * pageNum, which only a page that arrives advances.
     */
    fun loadData(refresh: Boolean) {
        if (refresh) {
            pageNum = 1
            loadGeneration++
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        val requestedPage = pageNum
        val generation = loadGeneration
        val params = hashMapOf<String, Any>(
            "pageNum" to requestedPage.toString(),
            "pageSize" to pageSize.toString()
        )
        if (transactionType.isNotEmpty()) {
            params["transactionType"] = transactionType
        }
        RequestHelper.launch(
            viewModel,
            { ApiClient.service.getCoinsFlow(params) },
            { data -> if (generation == loadGeneration) showPage(requestedPage, data as BasePageResponse<*>?) },
            { message ->
                if (generation == loadGeneration) {
                    binding.refreshLayout.isRefreshing = false
                    adapter.loadMoreModule.loadMoreFail()
                    AppUtils.showToast(message)
                }
            }
        )
    }

    /**
     * Page 1 replaces the rows and later pages are appended. Once the rows reach total, load-more
     * ends; its end view is hidden when everything fitted on the first page.
     */
    private fun showPage(page: Int, data: BasePageResponse<*>?) {
        binding.refreshLayout.isRefreshing = false
        val rows = data?.rows.orEmpty().filterIsInstance<CoinFlowBean>()
        if (page == 1) {
            adapter.setList(rows)
        } else {
            adapter.addData(rows)
        }
        if (rows.isEmpty() || adapter.data.size >= (data?.total ?: 0)) {
            adapter.loadMoreModule.loadMoreEnd(page == 1)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
            pageNum = page + 1
        }
    }

    fun setFilterVisible(visible: Boolean) {
        binding.filterPanel.visibility = if (visible) View.VISIBLE else View.GONE
        binding.tvFilter.isSelected = visible
    }

    /**
     * Picking a filter in the panel closes the panel and shows that type.
     */
    fun filterByType(type: String) {
        setFilterVisible(false)
        setTransactionType(type)
    }

    /**
     * Choosing the type already shown does nothing; another type marks its option and reloads
     * from the first page.
     */
    fun setTransactionType(type: String) {
        if (transactionType == type) return
        transactionType = type
        binding.tvIncome.isSelected = type == "INCOME"
        binding.tvConsume.isSelected = type == "CONSUME"
        loadData(true)
    }
}
