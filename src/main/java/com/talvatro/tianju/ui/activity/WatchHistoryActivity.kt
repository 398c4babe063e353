/*
 * Shows the signed-in user's watch history as a paged list that can be filtered by three tabs: all
 * (""), "manju" and "broadcast_drama". Every load goes through loadHistory, which takes a snapshot
 * of the page, tab type and user id and a new requestSeq value, cancels any running loadJob and
 * then launches WatchHistoryLoader in lifecycleScope. Reloads start from onResume, from tab
 * switches, from the empty view, from reloadSignal emissions and from the refresh and load-more
 * callbacks. The selected tab is kept in saved instance state, and updateTabs restyles the tabs
 * before it moves the indicator icon under the selected one.
 */
package com.talvatro.tianju.ui.activity

import app.player.ui.IndexedLayoutListener
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.WatchHistoryBinding
import app.cover.AppUtils
import app.cover.LoginManager
import app.series.ui.PlayRecordAdapter3
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.WatchHistoryCallback
import app.ui.callbacks.WatchHistoryLoader
import adapterutil.AdapterBinder
import helper.RecyclerViewUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WatchHistoryActivity : BaseActivity() {
    /**
     * Incremented by each loadHistory call and by a user change in onResume; every loader receives
     * the value current at its launch.
     */
    var requestSeq = 0
    private val historyType: String
        get() = _historyType

    /**
     * Backing field that is changed only by onCreate and switchType.
     */
    private var _historyType = ""
    
    val adapter = PlayRecordAdapter3(R.layout.item_watch_history)

    var pageNum = 1
    var hasMore = true
    /** Rows loaded so far since the last reset, compared with the server's total. */
    var pageCounter = 0

    /**
     * collectLatest in initData calls loadHistory(true) for each value. Because a StateFlow
     * delivers its current value to a new collector, collecting also starts a load right away,
     * while setting it to the value it already holds emits nothing.
     */
    val reloadSignal = MutableStateFlow(0)
    
    lateinit var binding: WatchHistoryBinding

    fun getHistoryContent() = binding.historyContent

    /** The shown type: "" all, manju or broadcast_drama. */
    val type: String get() = historyType

    companion object {
        /**
         * Read again from storage on every access, under the key "useId".
         */
        val userId: String
            get() {
                return AppUtils.getStoredString("useId")
            }

        /** The signed-in user's id (Context has a userId of its own, so screens read it here). */
        fun currentUserId(): String = userId
    }

    override fun createContentView(): View {
        applyDarkModeStyle()

        binding = WatchHistoryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate so the base class setup already sees the saved tab; with
        // no bundle or no key it becomes "", the all tab.
        _historyType = savedInstanceState?.getString("history_type") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("history_type", historyType)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // 切账号时不展示上个用户的记录
        val sameUser = lastUserId == currentUserId()
        if (sameUser && LoginManager.isLoggedIn()) {
            loadHistory(true)
        } else {
            // Bumping the sequence and cancelling the job before the list is cleared keeps the
            // previous user's rows from staying on screen.
            requestSeq++
            loadJob?.cancel()
            adapter.setList(emptyList())
            lastUserId = currentUserId()
            loadHistory(true)
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            reloadSignal.collectLatest {
                loadHistory(true)
            }
        }
    }

    override fun initViews() {
        setupEdgeToEdge()

        applyWindowInsets(binding.clRoot)
        // 根据系统主题设置状态栏图标颜色
        val nightModeFlags = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
        val isLightMode = nightModeFlags != android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(isLightMode)
        
        // 返回图标跟随系统主题
        if (!isLightMode) {
            binding.backButton.setImageTintList(
                android.content.res.ColorStateList.valueOf(
                    getColor(R.color.white)
                )
            )
        }
        
        // Setup back button
        binding.backButton.setOnClickListener {
            finish()
        }
        
        // Setup RecyclerView using LinearLayoutManager
        binding.historyContent.subtitleText.visibility = View.GONE
        RecyclerViewUtils.setupRecyclerView(
            binding.historyContent.recyclerView,
            LinearLayoutManager(binding.historyContent.recyclerView.context),
            adapter
        )
        binding.historyContent.recyclerView.itemAnimator = null
        
        // Setup empty view
        val emptyView = layoutInflater.inflate(R.layout.empty_list, binding.historyContent.recyclerView, false)
        emptyView.findViewById<View>(R.id.id_empty_home).setOnClickListener {
            loadHistory(true)
        }
        adapter.setEmptyView(emptyView)
        
        // Setup load more listener
        adapter.loadMoreModule.setOnLoadMoreListener(WatchHistoryCallback(this))
        
        // Setup item click listener
        AdapterBinder.bindItemClick(adapter, ClickHandler(this, 18))
        
        // Setup pull to refresh
        binding.historyContent.refreshLayout.setColorSchemeResources(R.color.color_3366FF)
        binding.historyContent.refreshLayout.setOnRefreshListener(WatchHistoryCallback(this))
        
        // Setup tab click listeners
        binding.historyContent.titleText.setOnClickListener {
            switchType("")
        }
        
        binding.historyContent.actionText.setOnClickListener {
            switchType("manju")
        }
        
        binding.historyContent.subtitleText.setOnClickListener {
            switchType("broadcast_drama")
        }

        binding.historyContent.container.addOnLayoutChangeListener(IndexedLayoutListener(this, 2))

        updateTabs()
    }

    private fun switchType(next: String) {
        // Tapping the tab that is already selected does nothing and starts no reload.
        if (next == historyType) return
        _historyType = next
        updateTabs()
        // Clears the list and scrolls back to the top before reloading, so rows of the previous
        // type do not stay visible.
        adapter.setList(emptyList())
        binding.historyContent.recyclerView.scrollToPosition(0)
        loadHistory(true)
    }

    private fun updateTabs() {
        // 数据：控件与对应类型
        val items = listOf(
            binding.historyContent.titleText to "",
            binding.historyContent.actionText to "manju",
            binding.historyContent.subtitleText to "broadcast_drama"
        )

        // 选中与未选中的标签使用不同字重和颜色
        for ((tv, type) in items) {
            tv.isSelected = (type == historyType)
            tv.setTypeface(null, if (tv.isSelected) Typeface.BOLD else Typeface.NORMAL)
            tv.setTextColor(if (tv.isSelected) ContextCompat.getColor(this, R.color.color_3366FF) else ContextCompat.getColor(this, R.color.color_666666))
        }
        // Posted so that the indicator is placed after the pending layout pass, once the restyled
        // tabs have their new widths.
        binding.historyContent.container.post(Runnable { updateIndicator() })
    }

    var loadJob: Job? = null

    fun loadHistory(reset: Boolean) {
        // When nobody is signed in, the refresh spinner stops and nothing is requested.
        if (!LoginManager.isLoggedIn()) {
            binding.historyContent.refreshLayout.isRefreshing = false
            return
        }
        
        // Only non-reset calls such as load-more can be dropped here: for example, with a job
        // running or hasMore false, loadHistory(false) returns while loadHistory(true) continues.
        if (loadJob?.isActive == true || !hasMore) {
            if (!reset) return
        }

        val requestId = ++requestSeq
        val typeSnapshot = historyType
        val userIdSnapshot = currentUserId()
        // A reset always asks for page 1; otherwise the current pageNum is used.
        val nextPage = if (reset) 1 else pageNum
        
        // Cancel previous job if still running
        loadJob?.cancel()
        
        // The loader gets snapshot values, so a tab or user change during the request does not
        // change what this request asks for.
        loadJob = lifecycleScope.launch { WatchHistoryLoader(reset, this@WatchHistoryActivity, nextPage, typeSnapshot, requestId, userIdSnapshot).load() }
    }

    fun updateIndicator() {
        // 1) 选择当前选中的标签
        val su_noble = when (historyType) {
            "manju" -> binding.historyContent.actionText
            "broadcast_drama" -> binding.historyContent.subtitleText
            else -> binding.historyContent.titleText
        }

        // 2) 在标签行坐标系中计算指示器居中所需的 x
        val row = su_noble.parent as View
        // Centres the icon under the tab: with row.left 0, tab left 100, tab width 80 and icon
        // width 20, targetX is 0 + 100 + (80 - 20) / 2 = 130.
        val targetX = row.left + su_noble.left + (su_noble.width - binding.historyContent.icon.width) / 2f
        // Rounded so the indicator sits on a whole pixel.
        binding.historyContent.icon.x = targetX.roundToInt().toFloat()
    }

    /**
     * User id seen at the last onResume, compared there to detect an account switch.
     */
    var lastUserId = ""

}
