/*
 * Shows the recommendation feed in a two-column staggered grid and scrolls back to an anchor item
 * after a return from the detail screen. The binding exists only between createView and
 * onDestroyView, so code that may run later reads bindingOrNull and returns instead of using
 * binding. A reset load runs at view creation and on resume when the feed state's status is 1 and
 * nothing is loaded yet. pendingAnchor survives in the instance state, is set by
 * RecommendCallbacks2, and is cleared by tryScrollToAnchor when it starts the scroll.
 */
package app.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.HomePagerGestureLayout
import app.api.HomeFeedSessions
import app.viewmodel.RecommendViewModel
import app.ui.callbacks.ActionHandler as FeedListCallback
import app.ui.callbacks.ItemClickHandler
import app.dispatch.ActionRunnable
import app.dispatch.ClickDispatcher
import app.base.BaseFragment
import adapters.FeedAdapter
import adapterutil.AdapterBinder
import contracts.ResultContract
import decoration.SpaceItemDecoration
import bindings.ListStateBinding

class RecommendFeedFragment : BaseFragment() {
    var bindingOrNull: ListStateBinding? = null
    var feedList: List<*>? = null
    /**
     * Valid only between createView and onDestroyView; outside that window it throws
     * IllegalArgumentException.
     */
    val binding: ListStateBinding get() = bindingOrNull ?: throw IllegalArgumentException("Required value was null.")
    var pendingAnchor = false
    private var headerAdded = false
    val pageKey = "home_recommend"

    val viewModel: RecommendViewModel by lazy { RecommendViewModel() }
    val adapter: FeedAdapter = FeedAdapter(R.layout.card_home_item)
    /**
     * Registered as a field initialiser, so it runs at construction, before the fragment is
     * created, as registerForActivityResult requires.
     */
    val detailLauncher = registerForActivityResult(ResultContract(6), RecommendCallbacks2(this))

    override fun createView(inflater: LayoutInflater): View {
        @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.list_state, null, false)
        val progress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress)
        val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
        val refresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipe_refresh)
        // Each required child view is checked here, so a layout that lacks one fails at once and
        // names the missing resource.
        if (progress == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.progress)))
        }
        if (list == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.recycler_view)))
        }
        if (refresh == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.swipe_refresh)))
        }
        bindingOrNull = ListStateBinding(view as HomePagerGestureLayout, progress, list, refresh)
        return binding.root
    }

    override fun observeData() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the flag written in onSaveInstanceState; with no saved state it starts false.
        pendingAnchor = savedInstanceState?.getBoolean("restore_recommend_feed_anchor") == true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("restore_recommend_feed_anchor", pendingAnchor)
        // The feed state is also handed to SessionStore with restoreOnReturn set, alongside the
        // anchor flag.
        HomeFeedSessions.saveSession(viewModel.feedState, immediate = true)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Detaching the adapter and dropping the binding and feedList lets the view be freed while
        // the fragment lives on. Later tryScrollToAnchor calls then see null and return.
        binding.recyclerView.adapter = null
        feedList = null
        bindingOrNull = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val s = viewModel.loadedFeedState()
        // Uses the same guard as onViewCreated: a reset load happens only when status is 1 and
        // stateLiveData holds no loaded value.
        if (s.snapshot().status() == 1) {
            val v = s.stateLiveData.value
            if (v == null || !v.isLoaded) s.load(reset = true)
        }
        tryScrollToAnchor()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val s = viewModel.loadedFeedState()
        if (s.snapshot().status() == 1) {
            val v = s.stateLiveData.value
            if (v == null || !v.isLoaded) s.load(reset = true)
        }
        // Observing on viewLifecycleOwner stops the observer when the view is destroyed and adds
        // it again for each new view.
        viewModel.listLiveData.observe(viewLifecycleOwner, ObserverWrapper(FeedListCallback(this, 5), mode = 0.toByte()))
    }

    override fun setupViews() {
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(
            2, StaggeredGridLayoutManager.VERTICAL
        )
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            SpaceItemDecoration(
                binding.recyclerView.resources.getDimensionPixelSize(R.dimen.normal_12), 1
            )
        )
        @SuppressLint("InflateParams") val header = layoutInflater.inflate(R.layout.header_layout, binding.recyclerView, false)
        val edit = header.findViewById<TextView>(R.id.tv_delete_toggle)
        edit.setBackgroundResource(R.drawable.desc_filter_bg)
        edit.setOnClickListener(ClickDispatcher(this, 28))
        header.findViewById<TextView>(R.id.tv_mine_drama).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_info_desc))
        if (!headerAdded) {
            adapter.addHeader(header)
            headerAdded = true
        }
        adapter.useEmpty = false

        adapter.loadMoreModule.setOnLoadMoreListener(RecommendCallbacks2(this))

        AdapterBinder.bind(adapter, ItemClickHandler(this, 24))

        binding.swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        binding.swipeRefresh.setOnRefreshListener(RecommendCallbacks2(this))
    }

    fun tryScrollToAnchor() {
        val b = bindingOrNull ?: return
        if (!pendingAnchor || !isResumed) return
        // Returns when the feed state has no anchor position.
        val position = viewModel.feedState.snapshot().anchorPosition() ?: return
        // 锚点位置不在当前列表范围内时不滚动，pendingAnchor 保持不变；
        // 滚动只发起一次，发起前清除 pendingAnchor。
        if (position !in adapter.data.indices) return
        pendingAnchor = false
        // The scroll is posted to the RecyclerView's queue with the binding captured above, so it
        // runs later and not inside this call.
        b.recyclerView.post(ActionRunnable(this, b, position, 4))
    }

    override fun getPageName(): String = pageKey
}
