/*
 * Shows a paged list of fans or of followed users in a swipe-to-refresh RecyclerView with a header
 * row. requestPage sends the current page number with a fixed size of 20. The view model delivers
 * rows through LiveData to onResult, which fills the adapter. The shared page counter drives
 * paging: a refresh resets it to 1, each result increments it, and page 1 replaces the list while
 * later pages append.
 */
package app.home

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.dispatch.ClickDispatcher
import app.ui.callbacks.ItemClickHandler
import app.callbacks2.MapQueryLambda2
import app.callbacks2.MapSubmitLambda
import app.viewmodel.RecordViewModel
import app.viewmodel.RequestErrorHandler
import app.viewmodel.ResultPoster
import com.talvatro.tianju.R
import app.base.BaseFragment
import app.base.InsetsListener
import h4.PagedListBinding
import request.RequestHelper
import helper.RecyclerViewUtils
import adapterutil.AdapterBinder
import app.series.ui.FansListKind
import w4.PagedAdapter

class PagedListFragment : BaseFragment() {

    /**
     * The page_type argument indexes FansListKind.entries, so a missing argument bundle or an
     * index outside the entries throws on first use.
     */
    private val loadMode by lazy { FansListKind.entries[requireArguments().getInt("page_type")] }
    private val autoLoad by lazy { requireArguments().getBoolean("auto_load", true) }
    private val viewModel by lazy { RecordViewModel() }
    val adapter by lazy { PagedAdapter(mutableListOf(), 1) }
    /**
     * Set true when a swipe refresh runs or when observeViewModel requests the first page itself.
     */
    var autoLoaded = false

    lateinit var binding: PagedListBinding
        private set
    /**
     * The next page to request; it starts at 1, the refresh listener resets it to 1 and only
     * onResult advances it.
     */
    private var page = 1
    private val pageSize = 20

    override fun createView(inflater: LayoutInflater): View {
        binding = PagedListBinding.inflate(inflater)
        return binding.root
    }

    override fun setupViews() {
        // Window insets are applied to the refresh layout
        ViewCompat.setOnApplyWindowInsetsListener(binding.swipeRefresh, InsetsListener(0))
        val recyclerView = binding.recyclerView
        RecyclerViewUtils.applyRecyclerView(recyclerView, LinearLayoutManager(requireBaseActivity()), adapter)
        val header = LayoutInflater.from(requireBaseActivity())
            .inflate(R.layout.nicank_93, binding.recyclerView, false)
        header.setBackgroundColor(ContextCompat.getColor(requireBaseActivity(), 2131034600))
        header.findViewById<View>(R.id.uj35).setOnClickListener(ClickDispatcher(this, 24))
        adapter.addHeaderView(header)
        // Both the m().k callback and the k property request whatever page the counter currently
        // holds.
        adapter.loadMoreModule.setOnLoadMoreListener { requestPage() }
        binding.swipeRefresh.setColorSchemeResources(R.color.fans_banner_bg)
        binding.swipeRefresh.setOnRefreshListener {
            page = 1
            autoLoaded = true
            requestPage()
        }
        adapter.k = { requestPage() }
        AdapterBinder.bind(adapter, ItemClickHandler(this, 22))
    }

    override fun observeData() {
        when (loadMode) {
            FansListKind.MY_FANS -> viewModel.loginResult.observe(this) { onResult(it) }
            FansListKind.I_FOLLOWED -> viewModel.profileResult.observe(this) { onResult(it) }
            else -> {}
        }
        viewModel.initialLoadResult.observe(this) { onResult(it) }
        // With auto_load false the first page is requested here, once the observers are attached;
        // when the flag is true or absent, nothing is requested at this point.
        if (!autoLoad) {
            autoLoaded = true
            requestPage()
        }
    }

    private fun requestPage() {
        val params = hashMapOf("pageNum" to page.toString(), "pageSize" to pageSize.toString())
        // Only the two known list kinds send a request, each with its own request type,
        // ResultPoster number and error handler; any other kind does nothing.
        when (loadMode) {
            FansListKind.MY_FANS -> RequestHelper.launchRequest(
                viewModel,
                MapQueryLambda2(params),
                ResultPoster(viewModel, 23),
                RequestErrorHandler.fansPageError
            )
            FansListKind.I_FOLLOWED -> RequestHelper.launchRequest(
                viewModel,
                MapSubmitLambda(params),
                ResultPoster(viewModel, 24),
                RequestErrorHandler.followPageError
            )
            else -> {}
        }
    }

    private fun onResult(list: List<Any?>) {
        binding.swipeRefresh.isRefreshing = false
        // Page 1 clears the backing list q before handing over the rows, so rows from earlier
        // pages do not remain.
        if (page == 1) {
            adapter.data.clear()
            adapter.setList(list)
        } else {
            adapter.addData(list)
        }
        // A short page marks the end: with a page size of 20, a page of 20 rows takes m().g()
        // while a page of 7 rows takes m().h(false).
        if (list.size < pageSize) {
            adapter.loadMoreModule.loadMoreEnd(false)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        page++
    }
}
