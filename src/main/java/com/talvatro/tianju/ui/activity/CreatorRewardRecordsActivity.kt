/*
 * Shows a creator's reward records, filtered by settle status, an optional series and a date
 * scope, together with a summary block. initViews wires the toolbar, the status tabs, the LoadSir
 * state view around the list and a horizontal scope selector. initData then starts the first list
 * page, the summary and an initial coroutine. Each load builds a query map and launches a
 * coroutine action on lifecycleScope, keeping its Job in a field so that a later reset or summary
 * refresh can cancel the earlier one. A filter change goes through onSettleStatusChanged, which
 * restyles the tabs and reloads from page 1. loadUserRewards is a separate paged query gated by
 * requestId, isLoading and hasMore.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.series.ui.SentRewardAdapter
import app.ui.callbacks.CreatorRewardRecordsClickListener
import callbacks.InitialRewardLoadAction
import callbacks.RewardListLoadAction
import app.ui.callbacks.RewardSummaryLoadAction
import callbacks.UserRewardsLoadAction
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import app.databinding.ProfileContentBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.player.CallbackAdapter
import listeners.ExpandListener
import loading.LoadingCallback
import R.MultiListener
import app.series.episodes.SeriesOptionAdapter as EpisodeAdapter
import app.series.episodes.IndexedItemAdapter as ScopeAdapter
import app.series.ui.CreatorRewardSeriesOption

/**
 * 创作者打赏记录页。
 *
 * 该页面按结算状态和日期范围查询创作者打赏流水。
 */
class CreatorRewardRecordsActivity : BaseActivity() {
    val adapter: SentRewardAdapter = SentRewardAdapter()
    lateinit var binding: ProfileContentBinding
    lateinit var loadService: LoadService<*>
    /**
     * Incremented on every loadRewards call, resets included, and passed to RewardListLoadAction
     * alongside the page actually requested; the reset path does not set it back.
     */
    var pageNum: Int = 0
    /**
     * The page number sent in the request; a reset sets it to 1, and loadRewards itself never
     * advances it.
     */
    var currentPage: Int = 1
    /**
     * A null value means all records; updateTabs treats 0 and 1 as the pending and settled tabs.
     * The value is sent only when non-null.
     */
    var settleStatus: Int? = null
    var loadJob: Job? = null
    var summaryJob: Job? = null
    var userRewardsJob: Job? = null
    var scopePopup: PopupWindow? = null
    var episodeAdapter: EpisodeAdapter? = null
    var seriesId: String? = null
    val scopeAdapter: ScopeAdapter = ScopeAdapter(CallbackAdapter(this, 4))
    /**
     * Starts with a single null entry, so scopeIndex 0 is valid and adds no startTime or endTime
     * to the query.
     */
    var scopes: List<CreatorDataScopeBean?> = listOf(null)
    var scopeIndex: Int = 0
    var pendingCount: Int = 0
    /**
     * State for loadUserRewards: userPageNum is the next page to request, hasMore and isLoading
     * gate further calls, and requestId marks the current sequence.
     */
    var userPageNum: Int = 1
    var hasMore: Boolean = false
    var isLoading: Boolean = false
    var requestId: Int = 0
    val cachedItems = ArrayList<Any>()
    /** The series filter's options (the first is all series) and the user's series total. */
    val seriesOptions = ArrayList<CreatorRewardSeriesOption>()
    var userTotal: Int = 0

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492922, null, false)
        // missingId tracks the id being looked up, so the exception below names the first required
        // view that is absent.
        var missingId = 2131296864
        val arrowIcon = ViewBindings.findChildViewById<ImageView>(view, 2131296864)
        if (arrowIcon != null) {
            missingId = 2131297194
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297194)
            if (recyclerView != null) {
                // The root is cast to LinearLayout only after the first two lookups succeed; it is
                // returned and passed twice into the binding.
                val rootLayout = view as LinearLayout
                missingId = 2131297289
                val scopeList = ViewBindings.findChildViewById<RecyclerView>(view, 2131297289)
                if (scopeList != null) {
                    missingId = 2131297370
                    val userInfoLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297370)
                    if (userInfoLayout != null) {
                        missingId = 2131297444
                        val summaryLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131297444)
                        if (summaryLayout != null) {
                            missingId = 2131297453
                            val tabAll = ViewBindings.findChildViewById<TextView>(view, 2131297453)
                            if (tabAll != null) {
                                missingId = 2131297470
                                val tabPending = ViewBindings.findChildViewById<TextView>(view, 2131297470)
                                if (tabPending != null) {
                                    missingId = 2131297486
                                    val tabSettled = ViewBindings.findChildViewById<TextView>(view, 2131297486)
                                    if (tabSettled != null) {
                                        missingId = 2131297540
                                        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, 2131297540)
                                        if (toolbar != null) {
                                            missingId = 2131297751
                                            val summaryValueText = ViewBindings.findChildViewById<TextView>(view, 2131297751)
                                            if (summaryValueText != null) {
                                                missingId = 2131297752
                                                // Some views are only checked for presence and are
                                                // not stored in the binding, yet their absence still
                                                // aborts with the exception.
                                                if (ViewBindings.findChildViewById<TextView>(view, 2131297752) != null) {
                                                    missingId = 2131297806
                                                    val pendingValueText = ViewBindings.findChildViewById<TextView>(view, 2131297806)
                                                    if (pendingValueText != null) {
                                                        missingId = 2131297810
                                                        val settledValueText = ViewBindings.findChildViewById<TextView>(view, 2131297810)
                                                        if (settledValueText != null) {
                                                            missingId = 2131297811
                                                            if (ViewBindings.findChildViewById<TextView>(view, 2131297811) != null) {
                                                                missingId = 2131297865
                                                                if (ViewBindings.findChildViewById<TextView>(view, 2131297865) != null) {
                                                                    missingId = 2131297873
                                                                    val seriesNameText = ViewBindings.findChildViewById<TextView>(view, 2131297873)
                                                                    if (seriesNameText != null) {
                                                                        missingId = 2131297875
                                                                        if (ViewBindings.findChildViewById<TextView>(view, 2131297875) != null) {
                                                                            binding = ProfileContentBinding(
                                                                                rootLayout, arrowIcon, recyclerView, rootLayout,
                                                                                scopeList, userInfoLayout, summaryLayout, tabAll,
                                                                                tabPending, tabSettled, toolbar, summaryValueText,
                                                                                pendingValueText, settledValueText, seriesNameText,
                                                                            )
                                                                            return rootLayout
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
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        // Pads the root according to window insets before any other styling is applied.
        applyWindowInsets(binding.root)

        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)
        // scrollRoot is the binding's Toolbar; its back icon follows the same night-mode flag as
        // the status-bar icons.
        binding.scrollRoot.navigationIcon = ContextCompat.getDrawable(this, if (isDarkMode) {
            R.mipmap.lc_icon_back_dark
        } else {
            R.mipmap.lc_icon_back_light
        })
        binding.scrollRoot.setNavigationOnClickListener(
            CreatorRewardRecordsClickListener(this, 0)
        )

        // The adapter is attached before LoadSir registers the list, and loadService must exist
        // before initData, because loadRewards(reset = true) calls showCallback on it.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        val listView: View = binding.recyclerView
        // 重试回调挂在视图 tag 上，供加载状态页使用
        listView.setTag(2131297498, ExpandListener(this, 16))
        loadService = LoadSir.getDefault().register(listView)

        adapter.loadMoreModule.setOnLoadMoreListener(
            MultiListener(this, 9)
        )

        // The listener instances differ only in their second argument: 0 is navigation, 1 to 3 are
        // the three tabs and 4 is the userInfo row.
        binding.tabAll.setOnClickListener(
            CreatorRewardRecordsClickListener(this, 1)
        )
        binding.tabPending.setOnClickListener(
            CreatorRewardRecordsClickListener(this, 2)
        )
        binding.tabSettled.setOnClickListener(
            CreatorRewardRecordsClickListener(this, 3)
        )
        (binding.userInfo as View).setOnClickListener(
            CreatorRewardRecordsClickListener(this, 4)
        )

        // bodyIcon is the horizontal scope selector; removing its itemAnimator drops the default
        // change animations.
        binding.bodyIcon.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val resolvedScopeAdapter = scopeAdapter
        binding.bodyIcon.adapter = resolvedScopeAdapter
        binding.bodyIcon.itemAnimator = null
        // toList hands the adapter a copy, so a later reassignment of scopes does not reach it
        // until it is pushed again; selectedIndex mirrors scopeIndex.
        resolvedScopeAdapter.items = scopes.toList()
        resolvedScopeAdapter.selectedIndex = scopeIndex
        resolvedScopeAdapter.notifyDataSetChanged()

        // Applies the initial tab styling: with settleStatus null, only the all tab is selected.
        updateTabs()
    }

    override fun initData() {
        // The three loads are launched independently and are not ordered relative to each other;
        // lifecycleScope cancels them when the activity is destroyed.
        loadRewards(reset = true)
        loadSummary()
        lifecycleScope.launch(block = InitialRewardLoadAction(this, null))
    }

    /**
     * 加载收益明细列表。
     *
     * @param reset 是否重置分页后重新加载。
     */
    fun loadRewards(reset: Boolean) {
        // A paging call is dropped while a list load is active; a reset always proceeds and
        // cancels the running job instead.
        if (!reset && loadJob?.isActive == true) {
            return
        }
        // A reset cancels the previous job, returns to page 1, calls m().j(false) and shows the
        // loading state before the new request.
        if (reset) {
            loadJob?.cancel(null)
            currentPage = 1
            adapter.loadMoreModule.isEnableLoadMore = false
            loadService.showCallback(LoadingCallback::class.java)
        }
        pageNum += 1
        val pageToRequest = currentPage

        // Example: settleStatus 1, no seriesId and scope index 0 holding null give pageNum=1,
        // pageSize=20, settleStatus=1.
        val params = hashMapOf(
            "pageNum" to pageToRequest.toString(),
            "pageSize" to "20",
        ).apply {
            settleStatus?.let { put("settleStatus", it.toString()) }
            seriesId?.let { put("seriesId", it) }
            // getOrNull keeps an out-of-range scopeIndex from throwing, and blank start or end
            // times are left out of the query.
            val scope = scopes.getOrNull(scopeIndex)
            scope?.startTime?.takeIf { it.isNotBlank() }?.let { put("startTime", it) }
            scope?.endTime?.takeIf { it.isNotBlank() }?.let { put("endTime", it) }
        }

        // The Job is kept so that the next reset can cancel it and a paging call can see that it
        // is still active.
        loadJob = lifecycleScope.launch(
            block = RewardListLoadAction(params, this, pageNum, reset, pageToRequest, null),
        )
    }

    /** 加载用户打赏列表 */
    fun loadUserRewards(reloadRequestId: Int, rewardUserId: String) {
        // Calls carrying an id that no longer matches requestId are ignored.
        if (reloadRequestId != requestId) {
            return
        }
        // The call is blocked while a page is loading, or when hasMore is false beyond the first
        // page; page 1 is allowed whenever nothing is loading, so a new sequence can start before
        // hasMore is known.
        if (isLoading || (!hasMore && userPageNum > 1)) {
            return
        }
        // isLoading is set here and is not cleared anywhere in this method.
        isLoading = true
        val pageToRequest = userPageNum
        // Example: userPageNum 1 and a user id u give pageNum=1, pageSize=21, type=manju,
        // userId=u.
        val params = hashMapOf(
            "pageNum" to pageToRequest.toString(),
            "pageSize" to "21",
            "type" to "manju",
            "userId" to rewardUserId,
        )
        userRewardsJob = lifecycleScope.launch(
            block = UserRewardsLoadAction(params, reloadRequestId, this, pageToRequest, null),
        )
    }

    /** 加载收益汇总。 */
    fun loadSummary() {
        // Any running summary job is cancelled before the new one starts, so only the newest stays
        // active.
        summaryJob?.cancel(null)
        summaryJob = lifecycleScope.launch(
            block = RewardSummaryLoadAction(seriesId, this, null),
        )
    }

    /** 切换结算状态筛选。 */
    fun onSettleStatusChanged(nextStatus: Int?) {
        // Tapping the tab that is already selected does nothing. Otherwise the tabs are restyled
        // and the list reloads from page 1, but the summary is not reloaded here.
        if (settleStatus == nextStatus) {
            return
        }
        settleStatus = nextStatus
        updateTabs()
        loadRewards(reset = true)
    }

    /** 更新结算状态 Tab 样式。 */
    fun setTabSelected(textView: TextView, selected: Boolean) {
        // A selected tab gets the color_1482_24 color and bold text; an unselected one gets
        // color_16_2 and normal weight.
        textView.setTextColor(
            ContextCompat.getColor(
                this,
                if (selected) R.color.color_1482_24 else R.color.color_16_2,
            ),
        )
        textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    fun updateTabs() {
        // Exactly one tab is selected when settleStatus is null, 0 or 1; any other value leaves
        // all three unselected.
        setTabSelected(binding.tabAll, settleStatus == null)
        setTabSelected(binding.tabPending, settleStatus == 0)
        setTabSelected(binding.tabSettled, settleStatus == 1)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
