/*
 * Shows a paged list of series that the user can pull to refresh, and two rows of tabs pick the
 * type and the filter. loadData notes the request id, user id, type and filter when a load starts,
 * calls the repository in the view's lifecycle scope, and applies the result only if
 * isRequestValid still matches. resetList, setType, setFilter and onDestroyView raise requestId,
 * so older responses are dropped. The items, the paging counters and hasMore are fragment fields
 * shared by loadData and resetList, so the list outlives view recreation. onResume refreshes every
 * time.
 */
package app.home

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import adapterutil.AdapterBinder
import app.base.BaseFragment
import app.cover.LoginManager
import app.cover.AppUtils as Prefs
import app.databinding.ContentBinding
import helper.RecyclerViewUtils
import app.series.ui.SeriesListAdapter7
import app.ui.callbacks.ClickHandler
import com.talvatro.tianju.network.bean.SeriesListBean as SeriesBean
import app.view.util.InsetsPaddingListener
import com.talvatro.tianju.network.bean.SeriesListBean as SeriesBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BingeListFragment : BaseFragment() {

    private lateinit var binding: ContentBinding

    /**
     * Lives on the fragment rather than the view, so it and items persist when the view is
     * recreated.
     */
    val adapter = SeriesListAdapter7()

    /**
     * "manju" selects the getBingeList branch in loadData and the tabShort tab in updateTabs. Any
     * other value uses getDramaList.
     */
    private var type: String = "manju"

    private var filter: String = ""

    /**
     * Holds the list the adapter shows. It is always replaced with a new list, never changed in
     * place, and setList is then called with it.
     */
    var items: List<SeriesBean> = emptyList()

    private var loadJob: Job? = null

    var userId = ""

    /**
     * Works as a generation counter. Every new load and every reset raises it, so a response whose
     * captured id no longer matches is ignored.
     */
    private var requestId = 0

    /**
     * Gives the page number for the next load-more call. A successful load sets it to the page
     * just fetched plus one.
     */
    private var nextPage = 1

    /**
     * Counts the successful loads since the last reset or refresh and is passed to hasMoreAfter
     * with the current item count.
     */
    private var page = 0

    private var hasMore = true

    companion object {
        /**
         * Checks whether an async request still matches current UI/request context.
         *
         * Parameter semantics:
         * - `requestId`: local monotonic request id.
         * - `currentUserId`: current login user id when request starts.
         * - `currentType` / `currentFilter`: list tab states when request starts.
         *
         * A request becomes invalid when user logs out, user switches, list tab changes,
         * or a newer request has superseded it.
         */
        @JvmStatic
        fun isRequestValid(
            fragment: BingeListFragment,
            requestId: Int,
            currentUserId: String?,
            currentType: String,
            currentFilter: String
        ): Boolean {
            // The user id is compared with the "useId" pref, which ProfileDataHandler writes. A
            // profile refresh that changes the user therefore also rejects responses still in
            // flight.
            return fragment.requestId == requestId &&
                    currentUserId == Prefs.getStringPref("useId") &&
                    currentType == fragment.type &&
                    currentFilter == fragment.filter &&
                    LoginManager.isLoggedIn()
        }
    }

    override fun onFirstLoad() {
    }

    override fun setupViews() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, InsetsPaddingListener(6))

        RecyclerViewUtils.applyRecyclerView(
            binding.recyclerView,
            LinearLayoutManager(requireBaseActivity()),
            adapter
        )
        // With no animator, each setList replacement shows without change animations.
        binding.recyclerView.itemAnimator = null
        adapter.loadMoreModule.apply {
            isEnableLoadMore = true
            // Load-more and pull-to-refresh are both given a RetryListener bound to this fragment.
            setOnLoadMoreListener(RetryListener(this@BingeListFragment))
        }
        adapter.visibilityPredicate = SeriesFilterLambda
        adapter.addHeaderView(
            layoutInflater.inflate(
                2131492994,
                binding.recyclerView,
                false
            ).apply {
                // Only this header child gets a click handler, code 6.
                findViewById<View>(2131296417).setOnClickListener(
                    MineMenuClickListener(this@BingeListFragment, 6)
                )
                findViewById<View>(2131296417).visibility = View.VISIBLE
            }
        )
        AdapterBinder.bind(adapter, ClickHandler(this, 21))

        binding.refreshLayout.apply {
            setColorSchemeResources(2131035516)
            setOnRefreshListener(RetryListener(this@BingeListFragment))
        }

        // tabAudio is hidden even though it is still styled and given a click handler below.
        binding.tabAudio.visibility = View.GONE
        binding.tabShort.setOnClickListener(MineMenuClickListener(this, 7))
        binding.tabAudio.setOnClickListener(MineMenuClickListener(this, 8))
        binding.titleView.setOnClickListener(MineMenuClickListener(this, 9))
        binding.subtitleView.setOnClickListener(MineMenuClickListener(this, 0))
        binding.countView.setOnClickListener(MineMenuClickListener(this, 1))
        binding.panel1Layout.setOnClickListener(MineMenuClickListener(this, 2))
        binding.panel2Layout.setOnClickListener(MineMenuClickListener(this, 3))
        binding.panel3Layout.setOnClickListener(MineMenuClickListener(this, 4))
        binding.panel4Layout.setOnClickListener(MineMenuClickListener(this, 5))

        updateTabs()
        // Shows any items kept from before the view was recreated, without waiting for a new load.
        adapter.setList(items)
    }

    override fun createView(inflater: LayoutInflater): View {
        binding = ContentBinding.inflate(inflater)
        return binding.root
    }

    fun resetList() {
        // Raising the id before cancelling means a response already past its network call still
        // fails isRequestValid.
        requestId += 1
        loadJob?.cancel()
        items = emptyList()
        nextPage = 1
        page = 0
        hasMore = true
        adapter.setList(items)
    }

    fun loadData(refresh: Boolean) {
        // Guards every later use of binding and viewLifecycleOwner, because both need a live view.
        if (!isAdded || view == null) {
            return
        }
        if (!LoginManager.isLoggedIn()) {
            // When logged out, the list is cleared and userId is blanked. Load-more is switched
            // off and the spinner stopped, so nothing tries to page.
            resetList()
            userId = ""
            adapter.loadMoreModule.isEnableLoadMore = false
            binding.refreshLayout.isRefreshing = false
            return
        }
        val currentUserId = Prefs.getStringPref("useId")
        val currentType = type
        val currentFilter = filter
        // A different user from the last load starts from an empty list, so pages of two users are
        // never mixed.
        if (userId != currentUserId) {
            resetList()
            userId = currentUserId.orEmpty()
        }
        // A load-more call is skipped while a load is running or when no pages are left. A refresh
        // always goes ahead and cancels the running job.
        if ((!refresh && loadJob?.isActive == true) || (!refresh && !hasMore)) {
            return
        }

        // Example: refresh gives currentPage 1, then nextPage 2 and page 1. The next load-more
        // asks for page 2, then nextPage is 3 and page is 2.
        val currentRequestId = ++requestId
        val currentPage = if (refresh) 1 else nextPage
        loadJob?.cancel()
        if (refresh) {
            // Turning load-more off during a refresh stops a page load from starting alongside it.
            // Both result paths turn it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
        }
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            if (refresh) {
                binding.refreshLayout.isRefreshing = true
            }
            val result = if (currentType == "manju") {
                CreatorCenterRepository.getBingeList(
                    page = currentPage,
                    artistId = "",
                    seriesType = currentFilter
                )
            } else {
                CreatorCenterRepository.getDramaList(
                    page = currentPage,
                    artistId = "",
                    vipLevelId = "",
                    tagIds = "",
                    leadActor = "",
                    dramaType = currentFilter,
                    payType = "",
                    season = "",
                    sort = "",
                    isVip = ""
                )
            }
            // Checked after the suspend call, because the type, filter, user or view may have
            // changed while it ran.
            if (!isRequestValid(this@BingeListFragment, currentRequestId, currentUserId, currentType, currentFilter)) return@launch

            // On failure the shown items are kept, even for a refresh, because the list is only
            // cleared after a success.
            if (!result.isSuccess || result.getOrNull() == null) {
                if (refresh) {
                    binding.refreshLayout.isRefreshing = false
                }
                if (refresh) {
                    adapter.loadMoreModule.isEnableLoadMore = true
                }
                adapter.loadMoreModule.loadMoreFail()
                return@launch
            }

            val pageBean = result.getOrNull()!!
            if (refresh) {
                // A refresh clears the old items only now, once the new first page has arrived.
                items = emptyList()
                adapter.setList(items)
                nextPage = 1
                page = 0
                hasMore = true
                binding.recyclerView.scrollToPosition(0)
            }

            // Locked entries are dropped, and items whose getItemId already exists are skipped. A
            // page that overlaps the previous one therefore adds only new entries.
            val newItems = pageBean.list.filter { !it.isLocked }
            val actuallyAdded = newItems.filter { item ->
                items.none { it.getItemId() == item.getItemId() }
            }
            items = items + actuallyAdded
            adapter.setList(items)

            // Uses page before it is increased, so the first page after a refresh is checked with
            // page 0.
            hasMore = pageBean.hasMoreAfter(page, items.size)
            nextPage = currentPage + 1
            page += 1

            if (refresh) {
                binding.refreshLayout.isRefreshing = false
            }
            if (refresh) {
                adapter.loadMoreModule.isEnableLoadMore = true
            }
            // loadMoreEnd is used when hasMore is false and stops further load-more calls.
            // Otherwise loadMoreComplete allows the next one.
            if (!hasMore) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    fun setType(value: String) {
        // Choosing the tab that is already active does nothing, so a tap on it causes no reload.
        if (type == value) {
            return
        }
        type = value
        resetList()
        updateTabs()
        binding.recyclerView.scrollToPosition(0)
        loadData(refresh = true)
    }

    /**
     * Works like setType, but for the filter. The new value is used in the request and in the tab
     * styling.
     */
    fun setFilter(value: String) {
        if (filter == value) {
            return
        }
        filter = value
        resetList()
        updateTabs()
        binding.recyclerView.scrollToPosition(0)
        loadData(refresh = true)
    }

    /**
     * Selection depends only on the type and filter fields, so calling this again after either one
     * changes keeps the styling in step.
     */
    fun updateTabs() {
        binding.tabShort.apply {
            val selected = type == "manju"
            isSelected = selected
            setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (selected) 2131034168 else 2131034171
                )
            )
        }
        binding.tabAudio.apply {
            val selected = type == "broadcast_drama"
            isSelected = selected
            setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (selected) 2131034168 else 2131034171
                )
            )
        }

        // The filter values "", "completed" and "ongoing" match titleView, subtitleView and
        // countView. Any other filter leaves all three unselected.
        listOf(
            binding.titleView to "",
            binding.subtitleView to "completed",
            binding.countView to "ongoing"
        ).forEach { (tab, tabFilter) ->
            val selected = filter == tabFilter
            tab.isSelected = selected
            tab.setBackgroundResource(if (selected) 2131165400 else 2131165399)
            tab.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (selected) 2131034507 else 2131034505
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state, type falls back to "manju" and filter to empty, which selects
        // titleView.
        type = savedInstanceState?.getString("binge_type") ?: "manju"
        filter = savedInstanceState?.getString("binge_filter").orEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // feedSession is called each time the view reaches STARTED, and its coroutine is
            // cancelled when the view drops below that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                DramaFavoriteManager.feedSession(this@BingeListFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so returning to the screen also notices a logout or a user
        // change.
        loadData(refresh = true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("binge_type", type)
        outState.putString("binge_filter", filter)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Raising the id drops any result still on its way, because that result would touch a
        // binding whose view is gone.
        requestId += 1
        loadJob?.cancel()
        loadJob = null
        // Detaches the adapter so the RecyclerView of the destroyed view does not stay tied to the
        // adapter field, which outlives it.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }
}
