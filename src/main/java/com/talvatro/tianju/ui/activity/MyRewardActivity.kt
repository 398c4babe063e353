/*
 * Shows the rewards the user has sent, fetched page by page with getSentRewards, under an "all"
 * tab and one tab per data scope. initData starts the summary and scope loaders on the lifecycle
 * scope, and bindScopes builds one tab for each scope it is given. Tapping a tab runs selectTab,
 * which recolours the tabs and reloads page 1 with that scope's time range. Refresh, load-more and
 * tab switches all share pageNum, selectedScopeIndex and loadJob, and each new load cancels the
 * one still running.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiClient
import app.cover.AppUtils
import app.series.ui.SentRewardAdapter
import app.ui.callbacks.IndexedClickListener
import app.ui.callbacks.MyRewardClickListener
import app.ui.callbacks.RewardScopeLoader
import app.ui.callbacks.RewardSummaryLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.ActivityMyRewardBinding
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The rewards the user has given: the summary (coins and series) on top, then a paged list that
 * tab 0 shows whole and each data scope tab limits to the scope's time range.
 */
class MyRewardActivity : BaseActivity() {

    lateinit var binding: ActivityMyRewardBinding
    val adapter = SentRewardAdapter()

    /** Tab entries: null (all) first, then the valid data scopes. */
    var scopes: List<CreatorDataScopeBean?> = listOf(null)
    /**
     * Index into scopes: 0 is the "all" tab, and child i of scopeTabs matches index i + 1.
     */
    var selectedScopeIndex = 0

    /**
     * Last page that loaded successfully. A failed load-more leaves it unchanged, so the retry
     * asks for the same page: after pages 1 and 2 it is 2, and load-more requests 3.
     */
    private var pageNum = 1
    private val pageSize = 20
    private var loadJob: Job? = null

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = ActivityMyRewardBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        setupEdgeToEdge()
        setLightStatusBars(true)
        applyWindowInsets(binding.root)
        binding.toolbar.setNavigationIcon(R.mipmap.back)
        binding.toolbar.setNavigationOnClickListener(MyRewardClickListener(this, 0))
        binding.allTab.setOnClickListener(MyRewardClickListener(this, 1))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.view_recyclerview_empty)
        adapter.loadMoreModule.setOnLoadMoreListener { loadRewards(true) }
        binding.refreshLayout.setOnRefreshListener { loadRewards(false) }
        updateScopeTabs()
    }

    override fun initData() {
        lifecycleScope.launch { RewardSummaryLoader(this@MyRewardActivity).load() }
        lifecycleScope.launch { RewardScopeLoader(this@MyRewardActivity).load() }
    }

    /** Tab 0 lists every reward, tab n the rewards within scopes[n]. */
    fun selectTab(index: Int) {
        // An out-of-range index or a tap on the tab already selected does nothing, so no reload
        // starts.
        if (index < 0 || index > scopes.lastIndex || index == selectedScopeIndex) return
        selectedScopeIndex = index
        updateScopeTabs()
        reloadRewards()
    }

    fun reloadRewards() = loadRewards(false)

    /** Loads the next page when isLoadMore, else page 1 again. */
    fun loadRewards(isLoadMore: Boolean) {
        // Cancelling the earlier job stops a stale response, such as one for the previous tab,
        // from replacing or extending the list.
        loadJob?.cancel()
        val page = if (isLoadMore) pageNum + 1 else 1
        val params = hashMapOf("pageNum" to page.toString(), "pageSize" to pageSize.toString())
        // The "all" entry is null, so no time bounds are sent for it; a scope whose times are null
        // sends empty strings.
        scopes.getOrNull(selectedScopeIndex)?.let { scope ->
            params["startTime"] = scope.startTime.orEmpty()
            params["endTime"] = scope.endTime.orEmpty()
        }
        loadJob = lifecycleScope.launch {
            try {
                val resp = ApiClient.service().getSentRewards(params)
                // Both 0 and 200 count as success; any other code goes to the generic catch, which
                // toasts msg.
                if (resp.code != 0 && resp.code != 200) throw IllegalStateException(resp.msg.toString())
                val rows = resp.data?.rows.orEmpty()
                pageNum = page
                if (isLoadMore) adapter.addData(rows) else adapter.setList(rows)
                // A short page ends paging: 13 rows out of 20 calls loadMoreEnd, while exactly 20
                // allows one more request.
                if (rows.size < pageSize) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
            } catch (e: CancellationException) {
                // Rethrown so that a load cancelled by a newer one shows no error toast.
                throw e
            } catch (e: Exception) {
                AppUtils.showToast(e.message.orEmpty())
                // Only a failed load-more marks the footer as failed; a failed refresh keeps the
                // list already shown.
                if (isLoadMore) adapter.loadMoreModule.loadMoreFail()
            } finally {
                binding.refreshLayout.isRefreshing = false
            }
        }
    }

    /** Marks the selected tab among "all" and the scope tabs. */
    fun updateScopeTabs() {
        val selected = ContextCompat.getColor(this, R.color.purple_500)
        val normal = ContextCompat.getColor(this, android.R.color.darker_gray)
        binding.allTab.setTextColor(if (selectedScopeIndex == 0) selected else normal)
        for (i in 0 until binding.scopeTabs.childCount) {
            (binding.scopeTabs.getChildAt(i) as TextView).setTextColor(if (selectedScopeIndex == i + 1) selected else normal)
        }
    }

    companion object {
        /** One tab per valid scope, after the "all" tab; a tab picks its scope through selectTab. */
        @JvmStatic
        fun bindScopes(activity: MyRewardActivity, validScopes: List<CreatorDataScopeBean>) {
            val tabs = activity.binding.scopeTabs
            // Clearing first makes a repeated call replace the tabs instead of adding more.
            tabs.removeAllViews()
            validScopes.forEachIndexed { position, scope ->
                val tab = TextView(activity)
                // 8 dp in pixels; at density 2.75 this gives 22.
                val padding = (8 * activity.resources.displayMetrics.density).toInt()
                tab.setPadding(padding, padding, padding, padding)
                tab.text = scope.name
                tab.setOnClickListener(IndexedClickListener(position, 1, activity))
                tabs.addView(tab)
            }
            activity.updateScopeTabs()
        }
    }
}
