/*
 * Shows a ranking list that is fetched one page at a time from a URL passed in the fragment
 * arguments. Home style adds a background, a top inset and header decor. createView builds the
 * binding, setUpList binds listViewModel and starts the first page, and loadNextPage sends a paged
 * request through homeViewModel. The pageResponse observer then appends the rows and advances
 * pageNum. loading and pageNum are shared by loadNextPage and that observer, so only one request
 * is pending at a time. In home style the list is also redrawn whenever the ad rule turns ads off.
 */
package app.home

import android.os.Bundle
import android.support.v4.media.session.p_2
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.ContentViewModel
import app.base.BaseFragment
import clicks.setOnItemClickListeners
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.HomePagerGestureLayout
import http.RequestBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import lists.RankingListViewModel
import recycler.bindList
import binding.ViewFinder

class HomeRankingFragment : BaseFragment() {

    /**
     * Assigned in createView. Later methods cast its b and c to the RecyclerView and the root
     * layout, so they must run after createView.
     */
    lateinit var rankinFragmentListLayoutBinding: p_2
    val listViewModel by lazy { RankingListViewModel(isHomeStyle()) }
    val homeViewModel by lazy { ContentViewModel() }
    /**
     * Next page to request. It starts at 1, grows by one per page response and is also overwritten
     * from listViewModel.pageLiveData.
     */
    var pageNum = 1
    /**
     * True from the moment a request is sent until its rows arrive, which blocks a second request.
     */
    var loading = false
    /**
     * Kept as a field, so a rebuilt view does not reload the first page once any page has arrived.
     */
    var initialLoadDone = false

    /**
     * Yields false when there are no arguments or the key is absent.
     */
    fun isHomeStyle(): Boolean = arguments?.getBoolean("home_style") == true

    override fun getPageName(): String? = if (isHomeStyle()) "home_rankings" else null

    override fun createView(inflater: LayoutInflater): View {
        val view = layoutInflater.inflate(R.layout.rankin_fragment_list_layout, null, false)
        // Fails fast with the resource name if the inflated layout has no list view.
        val rvList = ViewFinder.findChildView(view, R.id.rv_list) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.rv_list))
            )
        val binding = p_2(24, view as HomePagerGestureLayout, rvList)
        rankinFragmentListLayoutBinding = binding
        return binding.c as HomePagerGestureLayout
    }

    override fun setupViews() {
        val home = isHomeStyle()
        if (home) {
            (rankinFragmentListLayoutBinding.c as HomePagerGestureLayout)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.top_hot_search_bg))
            // Home style leaves 52dp above the first row and turns off clipToPadding, so rows
            // scroll through that inset instead of being clipped.
            val rvList = rankinFragmentListLayoutBinding.b as RecyclerView
            rvList.setPadding(
                rvList.paddingLeft,
                resources.getDimensionPixelSize(R.dimen.dp_52),
                rvList.paddingRight,
                rvList.paddingBottom
            )
            (rankinFragmentListLayoutBinding.b as RecyclerView).clipToPadding = false
        }
        val rvList = rankinFragmentListLayoutBinding.b as RecyclerView
        rvList.bindList(LinearLayoutManager(hostActivity()), listViewModel)
        listViewModel.start()
        listViewModel.pageLiveData += { pageNum = it }
        listViewModel.headerView()?.findViewById<View>(R.id.console_ranking_head_decor)?.let {
            if (home) it.setBackgroundResource(R.drawable.home_drawer_banner_fallback_card_bg)
            it.setOnClickListener { RankingsConsoleActivity.start(requireContext()) }
        }
        // Only the first setup starts loading; later pages come from further loadNextPage calls.
        if (!initialLoadDone) loadNextPage()
        // Items that convert to video info open the player at their position; all other items fall
        // back to gotoRelatedType.
        listViewModel.setOnItemClickListeners { position, data ->
            data?.toVideoInfo()
                ?.let { requireActivity().showVideoer(listOf(it), position, sourcePage = "home_rankings") }
                ?: data?.gotoRelatedType(position, "home_rankings")
        }
    }

    override fun observeData() {
        // Appends to the existing items rather than replacing them, then clears loading and
        // advances pageNum so the next call asks for the following page.
        homeViewModel.pageResponse.observe(viewLifecycleOwner) { rows ->
            if (!loading) return@observe
            listViewModel.setItems(listViewModel.items + rows)
            loading = false
            initialLoadDone = true
            pageNum += 1
        }
        homeViewModel.historyResponse.observe(viewLifecycleOwner) {
            // Resets the gesture layout's touch state 100 ms after history data arrives.
            lifecycleScope.launch {
                delay(100)
                (rankinFragmentListLayoutBinding.c as HomePagerGestureLayout).resetTouchState()
            }
        }
    }

    fun loadNextPage() {
        // Caps paging. With a page size of 100, after ten full pages pageNum is 11 and items holds
        // 1000, so both limits stop further requests.
        if (loading || pageNum > 10 || listViewModel.items.size >= 1000) return
        val url = arguments?.getString("url").orEmpty().trim()
        // Without a URL argument nothing is fetched.
        if (url.isBlank()) return
        // Relative paths are resolved against the API host
        val finalUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            "https://api.service.example/${url.trimStart('/')}"
        }
        val builder = RequestBuilder()
        builder.parse(null, finalUrl)
        val pageBuilder = builder.build().newBuilder()
        // Paging parameters go onto the built request, so a third-page call carries pageNum=3 and
        // pageSize=100.
        pageBuilder.addParam("pageNum", pageNum.toString())
        pageBuilder.addParam("pageSize", "100")
        val request = pageBuilder.build()
        // Set before the fetch, so any call made before the response returns early.
        loading = true
        homeViewModel.fetchUrl(request.url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isHomeStyle()) return
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest abandons handling of an older rule once a newer one arrives.
            // Collection ends with the view lifecycle.
            AdsManager.dataFlow.collectLatest { rule ->
                if (!rule.isShowAds) {
                    // Redraws every row each time the rule says ads are not shown.
                    listViewModel.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        (rankinFragmentListLayoutBinding.b as RecyclerView).adapter = null
        listViewModel.setFilter("")
        super.onDestroyView()
    }
}
