/*
 * Shows a feed of series rows driven by DailyNewViewModel. Taps on the empty view, pull-to-refresh
 * and load-more ask the view model to load, and showState draws each RecordState the view model
 * posts to resultLiveData. The view model and adapter live as long as the fragment, while the
 * binding follows the view, so onDestroyView detaches the adapter and clears the cached rows.
 * observeData asks for a first load only when the view model has made none, so a recreated view
 * reuses the rows already loaded.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import adapterutil.AdapterBinder
import app.ui.callbacks.ClickHandler
import app.callbacks2.DailyNewViewModel
import app.viewmodel.RecordState
import app.databinding.HomePagerItemBinding
import app.series.ui.MultiTypeFeedAdapter
import recycler.setup
import com.talvatro.tianju.R
import kotlinx.coroutines.launch

class DailyNewFragment : BaseFragment() {

    lateinit var binding: HomePagerItemBinding
    override val tabKey: String = "daily_new"
    /** The home-updates rows (kind 1), whose watch status follows the signed-in user. */
    val adapter = MultiTypeFeedAdapter(R.layout.item_series_discover_search, null, 1).apply { setCreatorUserId("") }
    /**
     * The rows last given to the adapter, kept so that redundant setList calls are skipped.
     */
    var items: List<Any>? = null
    override fun createView(inflater: LayoutInflater): View {
        binding = HomePagerItemBinding.inflate(inflater)
        return binding.root
    }
    val viewModel by lazy { ViewModelProvider(this)[DailyNewViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watched episodes of the signed-in user mark the rows; re-read on each resume, so a
        // login made elsewhere is picked up.
        viewLifecycleOwner.lifecycleScope.launch { observeLifecycle() }
    }
    override fun setupViews() {

        binding.recyclerView.setup(
            LinearLayoutManager(requireContext()),
            adapter
        )

        binding.recyclerView.itemAnimator = null

        val emptyView = layoutInflater.inflate(R.layout.home_empty_view_h, binding.recyclerView, false)
        emptyView.findViewById<View>(R.id.img_add).apply {
            setBackgroundResource(R.drawable.img_15)
            setOnClickListener { viewModel.loadData(true) }
        }
        emptyView.findViewById<TextView>(R.id.tv_add).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_aeaeae))
        adapter.setEmptyView(emptyView)
        adapter.loadMoreModule.setOnLoadMoreListener(RetryRefreshListener(this))

        AdapterBinder.bindItemClick(adapter, ClickHandler(this, 26))

        binding.refreshLayout.setColorSchemeResources(R.color.color_ff2ce1)
        binding.refreshLayout.setOnRefreshListener(RetryRefreshListener(this))
    }

    override fun observeData() {
        viewModel.resultLiveData.observe(viewLifecycleOwner) { state -> showState(state) }

        // First load only when nothing has been loaded yet
        if (viewModel.requestId == 0) {
            viewModel.loadData(true)
        }
    }

    /**
     * Shows a list state: the spinner while a refresh runs, the rows when the list changed, and
     * the load-more footer's end, failure or completion.
     */
    fun showState(state: RecordState) {
        binding.refreshLayout.isRefreshing = state.loading
        val rows = state.records.filterNotNull()
        // List equality compares elements in order, so an unchanged state does not rebuild the
        // list.
        if (items != rows) {
            items = rows
            adapter.setList(rows)
        }
        val loadMore = adapter.loadMoreModule
        when {
            // Example: failedPage 3 marks the footer failed, while failedPage 1 falls through to
            // the hasMore checks. The footer is left alone while any load runs.
            state.loadingMore || state.loading -> Unit
            state.failedPage != null && state.failedPage > 1 -> loadMore.loadMoreFail()
            !state.hasMore -> loadMore.loadMoreEnd(false)
            else -> loadMore.loadMoreComplete()
        }
    }

    override fun onDestroyView() {
        // Clearing items makes the next showState after the view is recreated fill the new list,
        // even if the rows are equal.
        binding.recyclerView.adapter = null
        adapter.setCreatorUserId("")
        items = null
        super.onDestroyView()
    }
}
