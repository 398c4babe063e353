/*
 * Shows the user's own feedback entries in a paged list that can be filtered by status tabs,
 * refreshed by pulling down and extended by load-more. createContentView inflates the layout and
 * builds the binding. initViews wires insets, the toolbar, the list adapter with its header and
 * empty view, and the tab clicks, and initData registers two LiveData observers before the first
 * page request. Every request goes through loadData, which sends pageNum, pageSize and the
 * optional status as strings. setStatus and onResume both lead to a refreshing loadData, and
 * updateStatusTabs redraws the tabs from the current status.
 */
package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.series.ui.FeedbackAdapter
import callbacks.FeedbackDataHandler
import app.ui.callbacks.FeedbackListCallback
import app.ui.callbacks.FeedbackMyListClickListener
import app.ui.callbacks.FeedbackMyListListener
import app.ui.callbacks.ActivityInsetsListener as PaddingInsetsListener
import app.ui.callbacks.WidgetFactory
import app.databinding.ActivityFeedbackMyListBinding
import app.ui.callbacks.LiveDataObserver
import helper.RecyclerViewUtils
import request.RequestHelper
import androidx.core.view.ViewCompat
import app.callbacks2.FeedbackResultHandler
import app.callbacks2.FeedbackViewModel
import app.callbacks2.MessageHandler
import app.callbacks2.ParamsMapRequest
import binding.ViewFinder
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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.view.FeedbackGradientTitleView

class FeedbackMyListActivity : BaseActivity() {
    lateinit var binding: ActivityFeedbackMyListBinding
    val feedbackViewModel: FeedbackViewModel by lazy { FeedbackViewModel() }
    /**
     * Created on first access from the factory and cast; if factory12 returned another type, that
     * first use would throw ClassCastException.
     */
    val listAdapter: FeedbackAdapter by lazy { WidgetFactory.factory12() as FeedbackAdapter }
    var pageNum = 1
    val pageSize = 20
    /**
     * Null means no filter, and loadData then leaves the status parameter out of the request.
     */
    var status: Int? = null
        // Changed through setStatus, which also reloads.
        private set
    /**
     * Read and cleared in onResume, which starts one refreshing load each time this was set to
     * true.
     */
    var needsReload = false

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(R.layout.activity_feedback_my_list, null, false)
        val root = view as ConstraintLayout

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireView(id: Int): T = ViewFinder.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Lookups whose result is discarded still throw when the view is absent, so the layout
        // must contain every ID checked here, not only the ones handed to the binding.
        requireView<ConstraintLayout>(R.id.cl_tabs)
        val indicatorAll = requireView<View>(R.id.indicator_all)
        val indicatorSecond = requireView<View>(R.id.indicator_second)
        val indicatorThird = requireView<View>(R.id.indicator_third)
        requireView<ImageView>(R.id.iv_title_left)
        requireView<ImageView>(R.id.iv_title_right)
        val recyclerView = requireView<RecyclerView>(R.id.recycler_view)
        val swipeRefreshLayout = requireView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val tabAll = requireView<TextView>(R.id.tab_all)
        requireView<FrameLayout>(R.id.tab_all_container)
        val tabSecond = requireView<TextView>(R.id.tab_second)
        requireView<FrameLayout>(R.id.tab_second_container)
        val tabThird = requireView<TextView>(R.id.tab_third)
        requireView<FrameLayout>(R.id.tab_third_container)
        requireView<LinearLayout>(R.id.tab_layout)
        val toolbar = requireView<Toolbar>(R.id.toolbar)
        val tvAction = requireView<TextView>(R.id.tv_action)
        requireView<TextView>(R.id.tv_title_sub)
        requireView<FeedbackGradientTitleView>(R.id.tv_title)

        // The constructor is positional, so the views must stay in this order; root fills the
        // first two slots.
        binding = ActivityFeedbackMyListBinding(
            root, root, indicatorAll, indicatorSecond, indicatorThird, recyclerView,
            swipeRefreshLayout, tabAll, tabSecond, tabThird, toolbar, tvAction
        )
        return root
    }

    override fun initViews() {
        val value = TypedValue()
        // The toolbar height comes from the theme's actionBarSize, converted to pixels with the
        // current display metrics, when that attribute resolves; otherwise the toolbarSize
        // dimension is used.
        val toolbarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.toolbarSize)
        }
        // The padding is read once, before any insets are applied, and passed to the listener
        // together with the toolbar height.
        val paddingLeft = binding.root.paddingLeft
        val paddingTop = binding.root.paddingTop
        val paddingRight = binding.root.paddingRight
        val paddingBottom = binding.root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            PaddingInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom, this, toolbarHeight, 3)
        )
        // Asks for a fresh insets dispatch so the new listener runs even if insets were dispatched
        // before it was attached.
        ViewCompat.requestApplyInsets(binding.root)
        setLightStatusBars(false)

        binding.toolbar.setNavigationOnClickListener(FeedbackMyListClickListener(this, 0))
        binding.tvAction.setOnClickListener(FeedbackMyListClickListener(this, 1))

        val recyclerView = binding.tabContainer
        RecyclerViewUtils.setupRecyclerView(recyclerView, LinearLayoutManager(recyclerView.context), listAdapter)
        listAdapter.setOnItemClickListener(FeedbackMyListListener(this))
        // Inflated against the list with attachToRoot false, so it takes layout params from the
        // list without being added to it; setHeaderView adds it through the adapter.
        val header = LayoutInflater.from(this).inflate(R.layout.h_item_feedback_my_tip, binding.tabContainer, false)
        header.findViewById<View>(R.id.layout_switch).setOnClickListener(FeedbackMyListClickListener(this, 2))
        listAdapter.setHeaderView(header)
        listAdapter.setEmptyView(R.layout.layout_state_empty)
        listAdapter.loadMoreModule.setOnLoadMoreListener(FeedbackMyListListener(this))
        binding.StatefulLayout1.setColorSchemeResources(R.color.colorAccentFeedbackList)
        binding.StatefulLayout1.setOnRefreshListener(FeedbackMyListListener(this))

        binding.StatefulLayout2.setOnClickListener(FeedbackMyListClickListener(this, 3))
        binding.StatefulLayout4.setOnClickListener(FeedbackMyListClickListener(this, 4))
        binding.StatefulLayout3.setOnClickListener(FeedbackMyListClickListener(this, 5))
        updateStatusTabs()
    }

    override fun initData() {
        feedbackViewModel.feedbackLiveData.observe(this, LiveDataObserver(29, FeedbackListCallback(this, 1)))
        feedbackViewModel.errorLiveData.observe(this, LiveDataObserver(29, FeedbackDataHandler(this, 1)))
        // Both observers are registered before the first request is started.
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false, so this does not repeat the load started by
        // initData.
        if (needsReload) {
            needsReload = false
            loadData(true)
        }
    }

    fun loadData(refresh: Boolean) {
        if (refresh) {
            // A refresh restarts at page 1 and turns load-more back on; a non-refresh call sends
            // whatever pageNum currently holds, because this method never advances it.
            pageNum = 1
            listAdapter.loadMoreModule.isEnableLoadMore = true
        }
        // Example: a refresh with status 2 sends pageNum "1", pageSize "20" and status "2"; with a
        // null status only the first two are sent.
        val params = hashMapOf("pageNum" to pageNum.toString(), "pageSize" to pageSize.toString())
        status?.let { params.put("status", it.toString()) }
        RequestHelper.launchRequest(
            feedbackViewModel,
            ParamsMapRequest(params),
            FeedbackResultHandler(feedbackViewModel, 2),
            MessageHandler.feedbackListError
        )
    }

    fun setStatus(value: Int?) {
        // Choosing the tab that is already active returns here, so the tabs are not redrawn and no
        // request is made.
        if (status == value) return
        status = value
        updateStatusTabs()
        // Always a refresh, because the pages already loaded belong to the previous filter.
        loadData(true)
    }

    fun updateStatusTabs() {
        // Each pair is a tab text view and the indicator under it, in on-screen order;
        // selectedIndex indexes this list.
        val items = listOf(
            binding.StatefulLayout2 to binding.StaticLayout,
            binding.StatefulLayout4 to binding.StatusLayout,
            binding.StatefulLayout3 to binding.StatefulLayout7
        )
        // Status 2 selects the second tab, status 3 the third, anything else the first
        val selectedIndex = when (status) {
            // Example: status 3 gives index 2, so the third text turns textPrimary and medium
            // weight and its indicator shows; null or 1 falls through to index 0.
            2 -> 1
            3 -> 2
            else -> 0
        }
        val selectedColor = getColor(R.color.textPrimary)
        val unselectedColor = getColor(R.color.textSecondary)
        items.forEachIndexed { index, (textView, underline) ->
            val isActive = index == selectedIndex
            textView.setTextColor(if (isActive) selectedColor else unselectedColor)
            textView.typeface = if (isActive) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
            // INVISIBLE instead of GONE keeps the space of the hidden indicators, so switching
            // tabs does not shift the layout.
            underline.visibility = if (isActive) View.VISIBLE else View.INVISIBLE
        }
    }
}
