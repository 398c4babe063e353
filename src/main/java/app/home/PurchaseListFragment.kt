/*
 * Shows a paged, pull-to-refresh list of series filtered by one of three tab types, and loads
 * pages through SeriesPageLoader in the view lifecycle scope. requestId is bumped on each new
 * load, on view teardown and on an account change. The value it has at launch goes to the loader
 * together with the captured tab and useId. onResume empties the list when the user is logged out
 * or the stored useId has changed. It then reloads when nothing is loaded or a redeem result has
 * arrived.
 */
package app.home

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapterutil.AdapterBinder
import app.base.BaseFragment
import app.cover.LoginManager
import app.cover.AppUtils as SecureStorage
import app.databinding.SwipeListBinding
import app.core.App as AppContainer
import app.series.ui.SeriesListAdapter
import app.ui.callbacks.ClickHandler as ItemClickHandler
import helper.RecyclerViewUtils
import com.talvatro.tianju.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class PurchaseListFragment : BaseFragment() {
    lateinit var binding: SwipeListBinding
    val adapter = SeriesListAdapter()
    /**
     * "" is the first tab, and "manju" and "broadcast_drama" are the other two, as matched in
     * updateTabs and alignIndicator.
     */
    var selectedTab: String = ""
    var page = 1
    /**
     * Rows of the selected type loaded so far; a load-more resumes its count from here.
     */
    var pageIndex = 0
    /**
     * When this is false, only non-forced loads stop early; forced loads ignore it.
     */
    var hasMore = true
    /**
     * false makes the next onResume start a forced load.
     */
    var loaded = false
    /**
     * Set by the redeem-result observer; while it is true, onResume forces a reload.
     */
    var pendingRefresh = false
    var loadJob: Job? = null

    var requestId = 0
    /**
     * The useId at the last load or reset. onResume compares it with the stored one.
     */
    var lastUseId: String = ""

    override fun createView(inflater: LayoutInflater): View {
        binding = SwipeListBinding.inflate(inflater)
        return binding.root
    }

    override fun observeData() {
        // With the redeemed argument set to true, redeem results never set pendingRefresh.
        if (arguments?.getBoolean(ARG_REDEEMED) == true) return
        AppContainer.getInstance().redeemResult.observe(viewLifecycleOwner) { pendingRefresh = true }
    }

    override fun setupViews() {
        RecyclerViewUtils.applyRecyclerView(binding.list, LinearLayoutManager(hostContext()), adapter)
        // Without an item animator, setNewData swaps rows without animating them.
        binding.list.itemAnimator = null

        val header = layoutInflater.inflate(R.layout.layout_purchase_list_header, binding.list, false)
        header.findViewById<View>(R.id.tvPurchaseTitle).setOnClickListener(FilterClickListener(this, 0))
        adapter.setHeaderView(header)

        adapter.loadMoreModule.also {
            // A load-more is non-forced, so it is skipped while a load runs or when hasMore is
            // false.
            it.setOnLoadMoreListener { loadPage(false) }
        }
        AdapterBinder.setOnItemClick(adapter, ItemClickHandler(this, 27))

        binding.refreshLayout.setColorSchemeResources(R.color.red_ED322F)
        binding.refreshLayout.setOnRefreshListener { loadPage(true) }

        binding.subtitleText.visibility = View.GONE
        binding.titleText.setOnClickListener { selectTab("") }
        binding.actionText.setOnClickListener { selectTab("manju") }
        binding.subtitleText.setOnClickListener { selectTab("broadcast_drama") }

        // Realigns the indicator after each layout of the container, because tab positions are
        // only known after layout.
        binding.container.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            alignIndicator()
        }

        updateTabs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch { SeriesFlowCollector(this@PurchaseListFragment).collect() }
    }

    override fun onResume() {
        super.onResume()
        // For example, if the stored useId changes from "a" to "b", any running load is cancelled
        // and the list is emptied. loaded becomes false, so the check below forces a load.
        if (!LoginManager.isLoggedIn() || lastUseId != createUseId()) {
            requestId++
            loadJob?.cancel()
            adapter.setNewData(mutableListOf())
            loaded = false
            lastUseId = createUseId()
        }
        if (!loaded || pendingRefresh) {
            loadPage(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the saved tab, or falls back to the first tab ("") on a fresh start.
        selectedTab = savedInstanceState?.getString(EXTRA_PURCHASE_TYPE) ?: ""
    }

    override fun onDestroyView() {
        // Bumps the id and cancels the job before the adapter is detached, so no load keeps the
        // old view's id.
        requestId++
        loadJob?.cancel()
        loadJob = null
        binding.list.adapter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_PURCHASE_TYPE, selectedTab)
        super.onSaveInstanceState(outState)
    }

    fun loadPage(force: Boolean) {
        // With no view or no login, the method only stops the refresh spinner.
        if (view == null || !LoginManager.isLoggedIn()) {
            binding.refreshLayout.isRefreshing = false
            return
        }
        // A forced load replaces a running one; otherwise only load when idle and more pages exist.
        if (!force && loadJob?.isActive == true) return
        if (!force && !hasMore) return

        // Pre-increment: if requestId is 3, it becomes 4 and the loader gets 4.
        val currentRequestId = ++requestId
        loadJob?.cancel()
        val useId = createUseId()
        // The tab and useId are captured now, so a later tab switch does not change this load's
        // parameters.
        val tab = selectedTab
        lastUseId = useId
        loadJob = viewLifecycleOwner.lifecycleScope.launch(
            block = { SeriesPageLoader(force, this@PurchaseListFragment, tab, currentRequestId, useId).load() }
        )
    }

    fun selectTab(type: String) {
        // Reselecting the current tab does nothing.
        if (type == selectedTab) return
        selectedTab = type
        updateTabs()
        // Clears and rewinds the list before the forced load.
        adapter.setNewData(mutableListOf())
        binding.list.scrollToPosition(0)
        loaded = false
        loadPage(true)
    }

    fun updateTabs() {
        listOf(
            binding.titleText to "",
            binding.actionText to "manju",
            binding.subtitleText to "broadcast_drama"
        ).forEach { (tab, type) ->
            tab.isSelected = selectedTab == type
            tab.setTypeface(null, if (tab.isSelected) Typeface.BOLD else Typeface.NORMAL)
            tab.setTextColor(ContextCompat.getColor(requireContext(), if (tab.isSelected) R.color.red_ED322F else R.color.black_0D0D0D))
        }
        // Posting waits for the next layout pass, when the tab widths are known.
        binding.container.post {
            alignIndicator()
        }
    }

    fun alignIndicator() {
        val tab = when (selectedTab) {
            "manju" -> binding.actionText
            "broadcast_drama" -> binding.subtitleText
            else -> binding.titleText
        }
        val child = tab.parent as View
        // The indicator is centered under the tab. For example, with parent left 100, tab left 20,
        // tab width 80 and icon width 20, x = 100 + 20 + 30 = 150.
        binding.icon.x = (child.left + tab.left + (tab.width - binding.icon.width) / 2f).roundToInt().toFloat()
    }

    companion object {
        private const val EXTRA_PURCHASE_TYPE = "purchase_type"
        const val ARG_REDEEMED = "redeemed"

        /**
         * Reads "useId" from storage on every call, so it is never cached here.
         */
        fun createUseId(): String {
            return SecureStorage.get("useId")
        }
    }
}
