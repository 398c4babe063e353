/*
 * Shows a ranking list that pages in from the "url" argument, capped at maxRankings items across
 * maxPages requests. loadPage builds the request URL, sets loading and asks the ContentViewModel
 * to fetch it. The two LiveData observers accept a result only while loading is set, then clear it
 * and reset the LiveData to null. The first page replaces the list and caches its first item in
 * the HomePhbActivity under the normalized url. In home style the view is restyled, and while
 * RESUMED, watch progress for the logged-in user is streamed into the list.
 */
package app.home

import app.api.ApiClient
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import helper.RecyclerViewUtils
import app.callbacks2.ContentViewModel
import app.cover.AppUtils
import app.cover.LoginManager
import app.core.App as AppContainer
import app.series.ui.SeriesListAdapter2
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.ListHost as RankingHost
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.view.HomePagerGestureLayout
import app.base.BaseFragment
import app.databinding.EmptyStateBinding
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import adapterutil.AdapterBinder

class RankingFragment : BaseFragment() {

    private lateinit var binding: EmptyStateBinding

    private var loading = false
    private var finished = false

    /**
     * Lazy and held by the fragment rather than the view, so loaded rows survive view recreation.
     */
    private val adapterLazy: Lazy<SeriesListAdapter2> = lazy { MixedActionLambda(this, 3)() as SeriesListAdapter2 }
    private val viewModelLazy: Lazy<ContentViewModel> = lazy { ContentViewModel() }

    /**
     * Next page to request, 1-based; 10 pages of 100 items exactly reach maxRankings.
     */
    private var page = 1
    private val pageSize = 100
    private val maxPages = 10
    private val maxRankings = 1000

    override fun createView(inflater: LayoutInflater): View {
        val root: View = layoutInflater.inflate(
            R.layout.fragment_list_mini,
            null,
            false
        )
        // findChildViewById returns null when the id is absent, so the exception names the missing
        // resource.
        val recyclerview = ViewBindings.findChildViewById<RecyclerView>(root, R.id.rv_list)
                ?: throw NullPointerException(
                    buildString {
                        append("Missing required view with ID: ")
                        append(root.resources.getResourceName(R.id.rv_list))
                    }
                )
        binding = EmptyStateBinding(23, root as HomePagerGestureLayout, recyclerview)
        return binding.root
    }

    /**
     * False when arguments are missing or lack "home_style".
     */
    val isHomeStyle: Boolean
        get() = arguments?.getBoolean("home_style") == true

    override fun getPageName(): String? =
        if (isHomeStyle) "home_rankings" else null

    override fun setupViews() {
        if (isHomeStyle) {
            val backgroundColor = ContextCompat.getColor(
                requireContext(),
                R.color.home_card_bg
            )
            binding.root.setBackgroundColor(backgroundColor)
            // Only the top padding is replaced; clipToPadding=false lets rows scroll through that
            // padding instead of being clipped.
            val paddingLeft = binding.rvList.paddingLeft
            val paddingTop2 = resources.getDimensionPixelSize(R.dimen.home_tab_top_padding)
            val paddingRight = binding.rvList.paddingRight
            val paddingBottom = binding.rvList.paddingBottom
            binding.rvList.setPadding(paddingLeft, paddingTop2, paddingRight, paddingBottom)
            (binding.rvList as RecyclerView).clipToPadding = false
        }

        val recyclerView = binding.rvList as RecyclerView
        val linearLayoutManager = LinearLayoutManager(requireBaseActivity())
        RecyclerViewUtils.applyRecyclerView(
            recyclerView,
            linearLayoutManager,
            adapter
        )
        // Must precede the emptyLayout lookup below, which is null until an empty view is set.
        adapter.setEmptyView(R.layout.ranking_empty_view)

        val loadMore = adapter.loadMoreModule
        val loadMoreListener = DispatchCallback(this,1)
        loadMore.setOnLoadMoreListener(loadMoreListener)
        val emptyView: View? = adapter.emptyLayout
        if (emptyView != null) {
            val noDataView: View? = emptyView.findViewById(R.id.tv_no_data)
            if (noDataView != null) {
                if (isHomeStyle) {
                    noDataView.setBackgroundResource(R.drawable.bg_stroke_2)
                }
                val clickCallback = PopupClickListener(this, 1)
                noDataView.setOnClickListener(clickCallback)
            }
        }
        // finished becomes true after the first page arrives, so a recreated view reuses the
        // adapter's rows instead of requesting page 1 again.
        if (!finished) {
            loadPage()
        }

        AdapterBinder.bindClickHandler(
            adapter,
            ClickHandler(this,28)
        )
    }

    override fun observeData() {
        // The loading check ignores the null written back below and any value that arrives with no
        // request pending.
        viewModel.pageLiveData.observe(viewLifecycleOwner) { data ->
            if (loading && data != null) {
                loading = false
                finished = true

                // 控制排行数量在 maxRankings 以内
                val maxPage = (maxRankings - adapter.data.size).coerceAtLeast(0)
                val finalData: List<SeriesListBean> = (data as List<SeriesListBean>).take(maxPage)
                if (page == 1) {
                    adapter.setList(finalData)
                    (requireBaseActivity() as? RankingHost)?.let { container ->
                        val url = (arguments?.getString("url") ?: "")
                        // The host's first item is cached per tab path, and the header is bound
                        // only when this fragment's url and the selected tab normalize to the same
                        // path.
                        val activity = container as HomePhbActivity
                        val firstItem = finalData.firstOrNull()
                        if (firstItem != null) {
                            activity.tabCache.put(HomePhbActivity.normalizePath(url), firstItem)
                            if (HomePhbActivity.normalizePath(url) == HomePhbActivity.normalizePath(activity.selectedTab)) {
                                activity.bindSeries(firstItem)
                            }
                        }
                    }
                } else {
                    adapter.addData(finalData)
                }
                // Example: page 1 returns 100 items, so page becomes 2, 100 < 1000 and 2 <= 10, so
                // more loads; a short page or page 11 ends paging. The raw data.size is compared,
                // not the trimmed list.
                page += 1
                val hasMore = data.size >= pageSize && adapter.data.size < maxRankings && page <= maxPages
                if (hasMore) {
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd(false)
                }
                // Clearing the value stops it from being delivered again when a new view lifecycle
                // re-observes.
                viewModel.pageLiveData.value = null
            }
        }

        // Failures arrive on this LiveData; the no-data view is shown so its click listener can be
        // reached.
        viewModel.commentsLiveData.observe(viewLifecycleOwner) { error ->
            if (loading && error != null) {
                loading = false
                adapter.loadMoreModule.loadMoreFail()
                val noDataView = adapter.emptyLayout?.findViewById<View>(R.id.tv_no_data)
                noDataView?.visibility = View.VISIBLE
                viewModel.commentsLiveData.value = null
            }
        }
    }

    val adapter: SeriesListAdapter2
        get() = adapterLazy.value

    private val viewModel: ContentViewModel
        get() = viewModelLazy.value

    fun loadPage() {
        // Prevents concurrent requests and stops once the page limit or item cap is reached.
        if (loading || page > maxPages || adapter.data.size >= maxRankings) return
        val path = (arguments?.getString("url") ?: "").trim()
        // A blank url loads nothing and leaves loading false.
        if (path.isBlank()) return

        // A relative path is joined to the API base with leading slashes dropped, so "/rank" and
        // "rank" build the same URL.
        val urlStr = if (path.startsWith("http://") || path.startsWith("https://")) {
            path
        } else {
            "${ApiClient.baseUrl}${path.trimStart('/')}"
        }
        // Example: base plus "rank" becomes ".../rank?pageNum=1&pageSize=100"; toHttpUrl throws
        // IllegalArgumentException on a malformed URL.
        val url = urlStr.toHttpUrl().newBuilder()
            .addQueryParameter("pageNum", page.toString())
            .addQueryParameter("pageSize", pageSize.toString())
            .build()

        // Set before the fetch so the observers accept the response it produces.
        loading = true
        viewModel.fetchUrl(url.toString())
    }

    override fun onDestroyView() {
        (binding.rvList as RecyclerView).adapter = null
        adapter.setUserId("")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only home style tracks watch progress.
        if (!isHomeStyle) return
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // The block restarts on every resume, re-reading login state so a login or logout made
            // elsewhere takes effect.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val userId = if (LoginManager.isLoggedIn()) {
                    AppUtils.getStringPref("useId")
                } else {
                    ""
                }
                adapter.setUserId(userId)
                // With no user the block ends here and is retried on the next resume.
                if (userId.isBlank()) return@repeatOnLifecycle

                val repository = AppContainer.database().watchProgressDao()
                // distinctUntilChanged skips consecutive identical progress lists, so the list is
                // not updated for repeats.
                repository.observeByUser(userId).distinctUntilChanged().collect(
                    EpisodeWatchUpdater(1, this@RankingFragment,
                        userId
                    )
                )
            }
        }
    }
}
