/*
 * Shows one user's series in a three-column grid and pages through them, either as a plain list
 * for a content type or as a search when the hosting profile screen has search text. The first
 * resume calls refresh, which resets the page to 1 and calls loadData. loadData asks the view
 * model for the current page, and the answer arrives on one of two LiveData streams that both feed
 * applyList. applyList replaces or appends rows, ends or re-arms load-more, and only then advances
 * the page counter, so page always names the next page to request. A change on the host's search
 * trigger restarts the list from page 1.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapterutil.AdapterBinder
import app.base.BaseFragment
import app.callbacks2.CommentErrorHandler
import app.callbacks2.ContentViewModel
import app.cover.GridSpacingItemDecoration
import app.databinding.EmptyStateBinding
import app.home.UserProfileFragment as ProfileHost
import app.series.ui.SeriesListAdapter5
import app.ui.callbacks.ClickHandler
import helper.RecyclerViewUtils
import app.home.ObserverWrapper as ResultHandler
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

class ContentListFragment : BaseFragment() {

    private lateinit var binding: EmptyStateBinding
    /**
     * Created directly on first access rather than obtained from a provider, so it is tied to this
     * fragment object and a recreated fragment gets a new one.
     */
    private val viewModel: ContentViewModel by lazy { ContentViewModel() }
    val adapter: SeriesListAdapter5 by lazy { SeriesListAdapter5() }
    /**
     * Set on the first resume and never cleared, so later resumes do not reload; it also keeps the
     * search-trigger observer from loading before that first resume.
     */
    private var loaded = false
    /**
     * Next page to request; 1 means the next answer replaces the list instead of appending to it.
     */
    private var page = 1
    /**
     * Any page shorter than this is read as the last one.
     */
    private val pageSize = 21
    var userId = ""
    private var contentType = "manju"
    /**
     * Raised before a trigger-driven refresh and lowered when the next plain-list page arrives;
     * search results leave it unchanged.
     */
    var autoRefresh = true

    override fun createView(inflater: LayoutInflater): View {
        // Inflated without a parent; the root itself is the RecyclerView, passed to the binding as
        // both root and list.
        val view = inflater.inflate(2131493003, null, false)
            ?: throw NullPointerException("rootView")
        val recyclerView = view as RecyclerView
        binding = EmptyStateBinding(22, recyclerView, recyclerView)
        return binding.root as RecyclerView
    }

    override fun setupViews() {
        // Missing arguments fall back to an empty user id, which makes loadData return without a
        // request, and to the manju type.
        userId = arguments?.getString("user_id") ?: ""
        contentType = arguments?.getString("content_type") ?: "manju"
        RecyclerViewUtils.applyRecyclerView(
            binding.recyclerView as RecyclerView,
            GridLayoutManager(hostActivity(), 3),
            getAdapter()
        )
        (binding.recyclerView as RecyclerView).addItemDecoration(
            app.cover.GridSpacingItemDecoration(
                3,
                (9 * hostActivity().resources.displayMetrics.density + 0.5f).toInt(),
                false
            )
        )
        val footer = LayoutInflater.from(hostActivity()).inflate(
            2131492994,
            binding.recyclerView as RecyclerView,
            false
        )
        footer.findViewById<View>(com.talvatro.tianju.R.id.load_more_btn).visibility = View.VISIBLE
        footer.findViewById<View>(com.talvatro.tianju.R.id.load_more_btn)
            .setOnClickListener {
                // Page is reset here, so the button fetches page 1 again and replaces the list.
                page = 1
                getAdapter().loadMoreModule.isEnableLoadMore = true
                loadData()
            }
        footer.findViewById<TextView>(com.talvatro.tianju.R.id.tv_ranking_list).setText(com.talvatro.tianju.R.string.ui_common_empty)
        // The footer doubles as the adapter's empty view, so its button shows only while the list
        // has no rows.
        getAdapter().setEmptyView(footer)
        // Scrolling to the end requests the page held in page, which applyList has already
        // advanced past the last answer.
        getAdapter().loadMoreModule.setOnLoadMoreListener {
            loadData()
        }
        AdapterBinder.bindItemClick(getAdapter(), ClickHandler(this, 29))
    }

    override fun observeData() {
        val host = (parentFragment as? ProfileHost)
            ?: (hostActivity() as? ProfileHost)

        // The host is the parent fragment when it is a profile screen, else the activity; with
        // neither, no trigger is observed and searches never refresh this list.
        val trigger = (host as ProfileHost?)?.searchTrigger
        trigger?.observe(
            this,
            ResultHandler(16) { _: Any? ->
                // The counter's value, handed over as the page starts, is no search: the first
                // resume loads page 1 (loading it here too would apply page 1 twice).
                if (!loaded) return@ResultHandler Unit
                autoRefresh = true
                refresh()
            }
        )

        // A page of the plain list (loadWithParams).
        viewModel.replyLiveData.observe(
            this,
            ResultHandler(16) { raw: Any? ->
                val bean = raw as? BasePageResponse<*> ?: return@ResultHandler Unit
                @Suppress("UNCHECKED_CAST")
                applyList(bean.rows as List<SeriesListBean>)
                if (autoRefresh) {
                    autoRefresh = false
                }
            }
        )

        // A page of a search (searchSeries), as the search screen gets it.
        viewModel.searchLiveData.observe(
            this,
            ResultHandler(16) { raw: Any? ->
                val bean = raw as? BasePageResponse<*> ?: return@ResultHandler Unit
                @Suppress("UNCHECKED_CAST")
                applyList(bean.rows as List<SeriesListBean>)
            }
        )
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            refresh()
        }
    }

    fun refresh() {
        page = 1
        getAdapter().loadMoreModule.isEnableLoadMore = true
        loadData()
    }

    fun loadData() {
        // Without a user id no request is sent and page keeps its current value.
        if (userId.isBlank()) return
        val query = resolveSearchQuery()
        // A non-blank search text switches from the plain list to a search request
        if (query.isNotBlank()) {
            viewModel.searchSeries(query, page, pageSize, contentType, userId)
        } else {
            val params = hashMapOf(
                "pageNum" to page.toString(),
                "pageSize" to pageSize.toString(),
                "type" to contentType,
                "userId" to userId.toString()
            )
            viewModel.loadWithParams(
                params,
                CommentErrorHandler.errorToastHandler
            )
        }
    }

    private fun resolveSearchQuery(): String {
        val host = (parentFragment as? ProfileHost)
            ?: (hostActivity() as? ProfileHost)
        // Trimmed search text, or empty when there is no host, no value or only whitespace.
        return (host as ProfileHost?)?.searchQuery?.value?.trim().orEmpty()
    }

    private fun applyList(data: List<SeriesListBean>) {
        // Page 1 replaces the list, so a refresh or a new search drops the old rows.
        if (page == 1) {
            getAdapter().setList(data)
        } else {
            getAdapter().addData(data)
        }
        val loadMore = getAdapter().loadMoreModule
        // With pageSize 21, a page of 21 rows keeps load-more open, while 15 rows ends it.
        if (data.size < pageSize) {
            loadMore.loadMoreEnd(false)
        } else {
            loadMore.loadMoreComplete()
        }
        // Advanced after every answer, plain or search, so the next request fetches the following
        // page.
        page++
    }

    @JvmName("requireAdapter")
    private fun getAdapter(): SeriesListAdapter5 {
        return adapter
    }
}
