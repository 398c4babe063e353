/*
 * Runs a paged list with pull-to-refresh, load-more and an empty view, and leaves the request
 * itself to subclasses. Each load goes through loadData, which records requestedPage and calls
 * fetchPage. The subclass then reports that page to handleLoadResult or handleLoadError, and both
 * drop any answer that is not for the request in flight. The loading and pendingReload flags keep
 * one request at a time, and a refresh asked for during a load runs when that load ends.
 * createView must run before setupViews, and setupViews before any load, because bind and
 * listAdapter are late-initialized.
 */
package app.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import app.base.BaseFragment
import app.callbacks2.ContentViewModel
import app.cover.AppUtils
import app.cover.LoginManager
import app.databinding.ListRefreshBinding
import app.series.ui.BingeRowAdapter
import app.series.ui.BingeRowUi
import recycler.setup
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

abstract class BaseListFragment : BaseFragment() {
    protected lateinit var bind: ListRefreshBinding
    lateinit var listAdapter: BaseQuickAdapter<*, *>

    /**
     * The default adapter that createAdapter returns; onItemClick reads its rows.
     */
    private val adapter by lazy { BingeRowAdapter(2131493036, null) }
    protected val repository by lazy { ContentViewModel() }

    /**
     * page is the next page to request; requestedPage is the page of the request in flight.
     */
    private var page = 1
    /**
     * A page with fewer rows than this ends load-more: 19 rows end it, while 20 let it continue.
     */
    val pageSize = 20
    var requestedPage = 1
        private set
    private var loading = false
    /**
     * Set when a refresh is asked for while a load runs; the load that ends next then starts it.
     */
    private var pendingReload = false

    final override fun createView(inflater: LayoutInflater): View {
        bind = ListRefreshBinding.inflate(inflater, null, false)
        return bind.root
    }

    override fun observeData() = Unit

    final override fun setupViews() {
        listAdapter = createAdapter()
        bind.recyclerView.setup(LinearLayoutManager(hostContext()), listAdapter)

        val emptyView = LayoutInflater.from(hostContext()).inflate(R.layout.home_empty_view_h, bind.recyclerView, false)
        emptyView.findViewById<View>(R.id.img_add).setOnClickListener {
            if (isReadyToLoad()) loadData(true)
        }
        listAdapter.setEmptyView(emptyView)

        listAdapter.loadMoreModule.setOnLoadMoreListener { loadData(false) }

        bind.refreshLayout.setColorSchemeResources(R.color.color_ff2ce1)
        bind.refreshLayout.setOnRefreshListener { loadData(true) }

        listAdapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
    }

    override fun onResume() {
        super.onResume()
        if (::bind.isInitialized) {
            // Posted to the view's queue instead of run inside onResume, so the check runs after
            // the messages already queued.
            bind.refreshLayout.post { refreshIfNeeded() }
        }
    }

    open fun isReadyToLoad(): Boolean = true

    /** Reloads from the first page, as a pull to refresh does; the pager host calls it for its shown tab. */
    fun onRefresh() = loadData(true)

    protected open fun createAdapter(): BaseQuickAdapter<*, *> = adapter

    /**
     * Must end in handleLoadResult or handleLoadError for requestedPage; until then loading stays
     * true and plain refreshes only queue.
     */
    protected abstract fun fetchPage()

    open fun onItemClick(position: Int) {
        val item = adapter.data[position] as BingeRowUi
        startActivity(Intent(hostContext(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", item.seriesId)
            .putExtra("position", 0)
        )
    }

    // While a load is running, a refresh is queued unless forced
    fun loadData(refresh: Boolean, force: Boolean = false) {
        if (!LoginManager.isLoggedIn()) {
            bind.refreshLayout.isRefreshing = false
            return
        }
        // During a load, load-more is dropped and a plain refresh is queued. A forced refresh
        // starts at once and drops the queued one.
        if (loading) {
            if (!refresh) return
            if (!force) {
                pendingReload = true
                return
            }
            loading = false
            pendingReload = false
        }
        if (refresh) {
            page = 1
            listAdapter.loadMoreModule.isEnableLoadMore = true
            bind.refreshLayout.isRefreshing = true
        }
        loading = true
        // Copied so that results can be matched to this request after page moves on.
        requestedPage = page
        fetchPage()
    }

    // Results of a request other than the current one are ignored
    fun <T> handleLoadResult(
        rows: List<T>,
        resultPage: Int,
        setFirstPage: (List<T>) -> Unit,
        addPage: (List<T>) -> Unit
    ) {
        // If page 3 is in flight and a forced refresh sets requestedPage to 1, the page-3 result is
        // ignored.
        if (!loading || resultPage != requestedPage) return
        bind.refreshLayout.isRefreshing = false
        // Page 1 replaces the list; any later page is appended.
        if (resultPage == 1) setFirstPage(rows) else addPage(rows)
        if (rows.size < pageSize) {
            listAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            listAdapter.loadMoreModule.loadMoreComplete()
        }
        // The page advances only on success, so after an error the next load asks for the same
        // page again.
        page += 1
        loading = false
        // loading is already false here, so the queued refresh goes straight through loadData.
        if (pendingReload) {
            pendingReload = false
            loadData(refresh = true, force = false)
        }
    }

    fun handleLoadError(resultPage: Int) {
        if (!loading || resultPage != requestedPage) return
        bind.refreshLayout.isRefreshing = false
        // A failed first page empties the list, which brings up the empty view. A failed later
        // page keeps its rows, marks the footer failed and shows a toast.
        if (resultPage == 1) {
            listAdapter.setList(null)
        } else {
            listAdapter.loadMoreModule.loadMoreFail()
            AppUtils.showToast(getString(R.string.load_failed_retry))
        }
        loading = false
        if (pendingReload) {
            pendingReload = false
            loadData(refresh = true, force = false)
        }
    }

    fun refreshIfNeeded() {
        // A resume reloads only an empty list, and only when logged in, attached, ready and idle,
        // so returning to a filled list keeps its rows.
        if (!LoginManager.isLoggedIn() || !isAdded || !isReadyToLoad() || loading || !isListEmpty()) return
        if (LoginManager.isLoggedIn() && isReadyToLoad()) {
            loadData(refresh = true, force = false)
        }
    }

    protected fun openSeriesDetails(seriesId: String) {
        if (seriesId.isEmpty()) return
        startActivity(
            Intent(hostContext(), SeriesNewDetailsActivity::class.java)
                .putExtra("seriesId", seriesId)
        )
    }

    protected open fun isListEmpty(): Boolean = listAdapter.data.isEmpty()
}
