/*
 * Base for a paged, pull-to-refresh series list, where subclasses supply loadPage and may supply
 * another adapter. requestLoad is the single entry point for loading: it sets isLoading and
 * loadingPage, then calls loadPage. The result must come back through onPageLoaded or onLoadFailed
 * with the page it was issued for. Results for any other page, or results that arrive while idle,
 * are ignored. A reset that arrives mid-load is either queued and replayed afterwards, or, when
 * allowCancel is true, replaces the load at once.
 */
package app.home

import com.chad.library.adapter.base.BaseQuickAdapter
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.series.ui.SeriesCardAdapter2 as GridAdapter
import app.base.BaseFragment
import app.databinding.FragmentSeriesListBinding
import app.player.ClickDispatcher
import adapterutil.AdapterBinder
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import app.ui.callbacks.ActivityViewRunnable
import app.ui.callbacks.ClickHandler as ItemClickHandler
import helper.RecyclerViewUtils
import app.callbacks2.ContentViewModel
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

abstract class BaseSeriesListFragment : BaseFragment() {

    lateinit var bind: FragmentSeriesListBinding
    lateinit var listAdapter: BaseQuickAdapter<*, *>
    val gridAdapter: GridAdapter by lazy { GridAdapter() }
    val viewModel: ContentViewModel by lazy { ContentViewModel() }

    /**
     * Next page to request. A reset sets it back to 1, and it advances only after a page loads
     * successfully.
     */
    var currentPage = 1
    val pageSize = 20
    var isLoading = false
    /**
     * Set when a non-cancelling reset arrives mid-load. The load that finishes, whether it
     * succeeds or fails, then starts that reset.
     */
    var hasPendingReload = false
    /**
     * Page the in-flight request was issued for, used to discard results that belong to any other
     * page.
     */
    var loadingPage = 1

    open fun createAdapter(): BaseQuickAdapter<*, *> = gridAdapter

    open fun canLoadData(): Boolean = true

    abstract fun loadPage()

    override fun observeData() {}

    final override fun setupViews() {
        listAdapter = createAdapter()
        val recyclerView = bind.recyclerView
        RecyclerViewUtils.applyRecyclerView(recyclerView, LinearLayoutManager(hostContext()), listAdapter)
        val headerView = LayoutInflater.from(hostContext()).inflate(2131492995, bind.recyclerView, false)
        headerView.findViewById<View>(R.id.btnMore).visibility = View.VISIBLE
        headerView.findViewById<View>(R.id.btnMore).setOnClickListener(ClickDispatcher(this, 23))
        listAdapter.setHeaderView(headerView)
        // The same listener class serves both the adapter's m() and the swipe refresh layout.
        listAdapter.loadMoreModule.setOnLoadMoreListener(RefreshListener2(this))
        bind.refreshLayout.setColorSchemeResources(2131035516)
        bind.refreshLayout.setOnRefreshListener(RefreshListener2(this))
        AdapterBinder.bindItemClick(listAdapter, ItemClickHandler(this, 20))
    }

    final override fun createView(inflater: LayoutInflater): View {
        bind = FragmentSeriesListBinding.inflate(inflater)
        return bind.root
    }

    override fun onResume() {
        super.onResume()
        // onResume can run before inflateView has set bind, and in that case the post is skipped.
        if (this::bind.isInitialized) {
            bind.refreshLayout.post(ActivityViewRunnable(this, 15))
        }
    }

    fun tryLoadData() {
        // Loads only when the user is signed in, the fragment is attached, no load is running and
        // the list is empty. A list that already has rows is left as it is.
        if (!SessionManager.isLoggedIn() || !isAdded || !canLoadData() || isLoading || !isAdapterEmpty()) {
            return
        }
        if (SessionManager.isLoggedIn() && canLoadData()) {
            requestLoad(true, false)
        }
    }

    fun onPageLoaded(
        rows: List<*>,
        page: Int,
        setFirstPage: (List<*>) -> Unit,
        addPage: (List<*>) -> Unit
    ) {
        if (!isLoading || page != loadingPage) {
            return
        }
        bind.refreshLayout.isRefreshing = false
        if (page == 1) {
            setFirstPage(rows)
        } else {
            addPage(rows)
        }
        // A short page marks the end of the list. With pageSize 20, a page of 13 rows calls
        // h(false), while a full page of 20 calls g().
        if (rows.size < pageSize) {
            listAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            listAdapter.loadMoreModule.loadMoreComplete()
        }
        currentPage++
        isLoading = false
        if (hasPendingReload) {
            hasPendingReload = false
            requestLoad(true, false)
        }
    }

    fun onLoadFailed(page: Int) {
        if (!isLoading || page != loadingPage) {
            return
        }
        bind.refreshLayout.isRefreshing = false
        if (page == 1) {
            // A failed first page empties the list. A failed later page keeps the rows already
            // loaded and shows a toast.
            listAdapter.setList(emptyList())
        } else {
            listAdapter.loadMoreModule.loadMoreFail()
            AppUtils.showToast(getString(2131886529))
        }
        isLoading = false
        if (hasPendingReload) {
            hasPendingReload = false
            requestLoad(true, false)
        }
    }

    fun requestLoad(reset: Boolean, allowCancel: Boolean) {
        if (!SessionManager.isLoggedIn()) {
            bind.refreshLayout.isRefreshing = false
            return
        }
        if (isLoading) {
            // While a load is running, a next-page request is dropped. Only a reset can interrupt
            // the load or queue behind it.
            if (!reset) {
                return
            }
            if (!allowCancel) {
                hasPendingReload = true
                return
            }
            isLoading = false
            hasPendingReload = false
        }
        if (reset) {
            currentPage = 1
            listAdapter.loadMoreModule.isEnableLoadMore = true
            bind.refreshLayout.isRefreshing = true
        }
        isLoading = true
        loadingPage = currentPage
        loadPage()
    }

    open fun isAdapterEmpty(): Boolean = listAdapter.data.isEmpty()

    fun openDetails(seriesId: String) {
        if (seriesId.isEmpty()) {
            return
        }
        startActivity(
            Intent(hostContext(), SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId)
        )
    }

    open fun openEpisode(position: Int) {
        val seriesId = gridAdapter.data[position].seriesId
        startActivity(
            Intent(hostContext(), EpisodePlayerActivity::class.java)
                .putExtra("seriesId", seriesId)
                .putExtra("position", 0)
        )
    }
}
