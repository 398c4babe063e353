/*
 * Shows a paged three-column grid with a banner header and pull-to-refresh. Refresh and load-more
 * both go through loadPage. The isLoading flag lets only one list request run at a time, and
 * nextPage remembers which page comes next. Success clears the flag in the loadList callback, and
 * failure clears it in the listError observer. While the view is started, a HomeStateCollector is
 * created for the host activity.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.FragmentHomeExclusiveBinding
import com.talvatro.tianju.databinding.HeaderHomeBinding
import helper.RecyclerViewUtils
import app.base.BaseFragment
import kotlinx.coroutines.launch
import app.callbacks2.ContentViewModel
import adapterutil.AdapterBinder
import app.series.ui.SeriesListAdapter as ExclusiveGridAdapter
import app.ui.callbacks.ClickHandler

class HomeExclusiveFragment : BaseFragment() {
    lateinit var binding: FragmentHomeExclusiveBinding

    /**
     * Advances only after a page loads successfully, so a failed load-more asks for the same page
     * again.
     */
    var nextPage = 1
    var currentPage = 1
    var isLoading = false

    // ── ViewModel ───────────────────────────────────────────────────────────────────
    val viewModel: ContentViewModel by lazy { ContentViewModel() }

    // ── Adapter ──────────────────────────────────────────────────────────
    val adapter: ExclusiveGridAdapter by lazy { ExclusiveGridAdapter() }

    // ── Banner header ────────────────────────────────────────────────────
    lateinit var headerBinding: HeaderHomeBinding

    // ── Effects ─────────────────────────────────────────────────────────

    override fun onDestroyView() {
        // The adapter is detached before the header is cleared so the RecyclerView does not react
        // to the removal notification.
        binding.recyclerView.adapter = null
        val listAdapter = adapter
        // Remove the header views and the header row
        if (listAdapter.hasHeaderLayout()) {
            listAdapter.headerLayout?.removeAllViews()
            // The header is a row only when no empty view is showing or when the header is shown
            // together with it. Otherwise there is no row to remove, and -1 marks that case.
            val headerPosition =
                if (listAdapter.hasEmptyView() && !listAdapter.headerWithEmptyEnable) -1 else 0
            if (headerPosition != -1) {
                listAdapter.notifyItemRemoved(headerPosition)
            }
        }
        super.onDestroyView()
    }

    // ── Internals ───────────────────────────────────────────────────────

    override val tabKey = "home_exclusive"

    override fun setupViews() {
        // RecyclerView — 3-column grid
        RecyclerViewUtils.applyRecyclerView(
            binding.recyclerView,
            GridLayoutManager(hostActivity(), 3),
            adapter
        )

        // Header view: Banner only.
        headerBinding = HeaderHomeBinding.inflate(layoutInflater)
        adapter.addHeaderView(headerBinding.root)

        // Horizontal gap of 10dp split evenly between the columns
        val hGutter = (10f * hostActivity().resources.displayMetrics.density + 0.5f).toInt()
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(this, hGutter))

        // ── Shared empty view ──────────────────────────────────
        val emptyView = LayoutInflater.from(hostActivity())
            .inflate(R.layout.empty_home, binding.recyclerView, false)
        val emptyTv = emptyView.findViewById<TextView>(R.id.tv_empty)
        emptyTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        // Keeps the banner visible above the empty view, so the header still counts as row 0 when
        // onDestroyView removes it.
        adapter.headerWithEmptyEnable = true
        adapter.setEmptyView(emptyView)

        // ── Load more ───────────────────────────────────────────────────
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(false) }

        // ── Refresh ──────────────────────────────────────────────────
        binding.refreshLayout.setColorSchemeResources(R.color.colorPrimary)
        binding.refreshLayout.setOnRefreshListener { loadPage(true) }

        // ── Click ──────────────────────────────────────────────────────────
        // A tapped poster opens its series in the player (ClickHandler's exclusive-page case).
        AdapterBinder.setOnItemClick(adapter, ClickHandler(this, 25))

        // ── Load ────────────────────────────────────────────────────────
        loadPage(true)

        viewModel.loadByDataType("dubo")
    }

    override fun observeData() {
        // Banner
        viewModel.bannerData.observe(viewLifecycleOwner) {
            headerBinding.banner.setDatas(it)
        }

        // Stops the spinner and clears the guard so the next refresh or load-more can run.
        // nextPage does not change.
        viewModel.listError.observe(viewLifecycleOwner) {
            binding.refreshLayout.isRefreshing = false
            isLoading = false
            adapter.loadMoreModule.loadMoreFail()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Nothing is collected when the host is not a BaseActivity.
            val baseActivity = activity as? BaseActivity ?: return@launch
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs each time the view lifecycle reaches STARTED and is cancelled when it drops
                // below STARTED.
                HomeStateCollector(baseActivity, this@HomeExclusiveFragment)
            }
        }
    }

    override fun createView(inflater: LayoutInflater): View {
        binding = FragmentHomeExclusiveBinding.inflate(inflater)
        return binding.root
    }

    fun loadPage(refresh: Boolean) {
        // Requests that arrive during a load are dropped. A refresh in that case only stops the
        // spinner it just triggered.
        if (isLoading) {
            if (refresh) binding.refreshLayout.isRefreshing = false
            return
        }
        // A refresh restarts at page 1, and load-more uses nextPage. After page 3 loads, nextPage
        // is 4, and a refresh then resets it to 2 once page 1 arrives.
        currentPage = if (refresh) 1 else nextPage
        isLoading = true
        if (refresh) {
            binding.refreshLayout.isRefreshing = true
            // Turns load-more back on after a refresh, in case it was disabled while the previous
            // list was paged.
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        // Captured so the callback checks the page that was requested, not a currentPage changed
        // by a later call.
        val page = currentPage
        val type = "manju"
        viewModel.loadList(
            hashMapOf(
                "pageNum" to page.toString(),
                "pageSize" to "21",
                "type" to type,
                "isUnique" to "1"
            )
        ) { rows ->
            binding.refreshLayout.isRefreshing = false
            isLoading = false
            // Page 1 replaces the list, and any later page is appended.
            if (page == 1) adapter.setList(rows) else adapter.addData(rows)
            nextPage = page + 1
            if (rows.size < 21) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
}
