/*
 * Lists received likes as a paged list with pull-to-refresh, backed by MessageViewModel. initViews
 * pads the root below the action bar and sets the toolbar icon. It also wires the RecyclerView
 * with a header that opens MessageSettingsActivity, and hooks both refresh and load-more to
 * loadMessages. initData subscribes to the view model and starts the first refresh. pageNum is the
 * shared cursor: loadMessages sends it, a refresh resets it to 1, and each updateInfo emission
 * moves it forward by one.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import binding.ViewFinder
import helper.RecyclerViewUtils as RequestHelper
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.base.BaseActivity
import app.databinding.LikeListBinding
import app.callbacks2.HomeViewModel as MessageViewModel
import com.talvatro.tianju.R
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.LikeReceivedListCallbacks
import app.ui.callbacks.LikeReceivedListLambda
import app.series.ui.MessageSeriesAdapter

class LikeReceivedListActivity : BaseActivity() {

    lateinit var binding: LikeListBinding
    val viewModel by lazy { MessageViewModel() }
    val adapter by lazy { MessageSeriesAdapter(R.layout.item_like_received, null) }
    /**
     * The page sent with the next request; it starts at 1 and only the updateInfo observer
     * advances it.
     */
    var pageNum = 1
    /**
     * Fixed page size, sent as a string with every request.
     */
    val pageSize = 20

    override fun createContentView(): View {
        setupEdgeToEdge()
        val view = layoutInflater.inflate(2131492937, null, false)
        val rootLayout = view as ConstraintLayout
        // Remembers the id of the view being looked up, for the error message below
        var id = 2131296887
        // The lookups are nested, so the first missing view leaves its id in id for the exception
        // below.
        val imageView = ViewFinder.findChildViewById<ImageView>(view, 2131296887)
        if (imageView != null) {
            id = 2131297195
            val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, 2131297195)
            if (recyclerView != null) {
                id = 2131297450
                val swipeLayout = ViewFinder.findChildViewById<SwipeRefreshLayout>(view, 2131297450)
                if (swipeLayout != null) {
                    id = 2131297541
                    val toolbar = ViewFinder.findChildViewById<Toolbar>(view, 2131297541)
                    if (toolbar != null) {
                        binding = LikeListBinding(rootLayout, rootLayout, imageView, recyclerView, swipeLayout, toolbar, 1)
                        return rootLayout
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the remembered id is turned into its resource
        // name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        // Resolves the theme's actionBarSize into pixels. If the theme does not define that
        // attribute, a dimension resource is read instead.
        val actionBarHeight = TypedValue().let { typedValue ->
            if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(2131099975)
            }
        }
        // The padding is captured once, so repeated insets passes add actionBarHeight to the
        // original top padding instead of stacking. For example, a top padding of 0 and a 56dp bar
        // at density 2 always give 112px.
        val paddingLeft = binding.rootLayout.paddingLeft
        val paddingTop = binding.rootLayout.paddingTop
        val paddingRight = binding.rootLayout.paddingRight
        val paddingBottom = binding.rootLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { view, insets ->
            view.setPadding(paddingLeft, paddingTop + actionBarHeight, paddingRight, paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.rootLayout)

        // Masks uiMode with 0x30 and compares the result to 32. The outcome sets the status-bar
        // icon tone and picks which of the two navigation icons is loaded.
        val isDarkMode = (resources.configuration.uiMode and 0x30) == 32
        setLightStatusBars(!isDarkMode)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            if (isDarkMode) 2131689480 else 2131689479,
        )
        binding.toolbar.setNavigationOnClickListener { finish() }

        val recyclerView = binding.recyclerView
        RequestHelper.setupRecyclerView(recyclerView, LinearLayoutManager(recyclerView.context), adapter)
        // Inflated with the RecyclerView as parent only to get layout params; it is not attached,
        // and addHeaderView adds it to the list instead.
        val headerView = LayoutInflater.from(this).inflate(2131492995, binding.recyclerView, false)
        headerView.findViewById<View>(2131296418).visibility = View.VISIBLE
        headerView.findViewById<View>(2131296418).setOnClickListener {
            startActivity(Intent(this, MessageSettingsActivity::class.java))
        }
        adapter.addHeaderView(headerView)
        // An empty list says so under the header.
        adapter.headerWithEmptyEnable = true
        adapter.setEmptyView(R.layout.layout_state_empty)
        // Load-more asks for the current pageNum without resetting it.
        adapter.loadMoreModule.setOnLoadMoreListener { loadMessages(false) }
        binding.swipeLayout.setColorSchemeResources(2131035516)
        binding.swipeLayout.setOnRefreshListener { loadMessages(true) }
        adapter.setOnItemClickListener(LikeReceivedListCallbacks(this))
    }

    override fun initData() {
        // Every update ends the refresh spinner, shows its rows and moves to the next page
        // (LikeReceivedListLambda mode 0). After the first refresh sends page 1, the next
        // load-more sends 2. A message marked read (after a tap) redraws its row (mode 1).
        viewModel.updateInfo.observe(this, LiveDataObserver(LikeReceivedListLambda(this, 0)))
        viewModel.statusData.observe(this, LiveDataObserver(LikeReceivedListLambda(this, 1)))
        // Errors only stop the spinner; pageNum stays the same, so the next load-more asks for
        // that page again.
        viewModel.errorData.observe(this) {
            binding.swipeLayout.isRefreshing = false
        }
        viewModel.loadingState.observe(this) {}
        // The first load runs as a refresh, so pageNum starts at 1 and load-more is enabled.
        loadMessages(true)
    }

    /**
     * A refresh resets pageNum to 1 and turns load-more back on before the request. messageType 3
     * is sent with every call, together with the current page and pageSize.
     */
    fun loadMessages(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        viewModel.submitParams(
            hashMapOf(
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
                "messageType" to "3",
            ),
        )
    }
}
