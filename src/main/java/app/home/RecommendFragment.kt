/*
 * Shows the home recommend feed as a one-column staggered list with a carousel header, backed by a
 * session held in RecommendSessionViewModel. createView builds the binding by hand, setupViews
 * wires the adapter, decoration and listeners, and RecommendCallbacks2 serves as the load-more,
 * refresh and activity-result callback. The lifecycle hooks reload the session when it has no
 * records and observe its state. They also save a flag and the session, so a recreated fragment
 * can scroll back to its anchor item once it is resumed and the anchor lies within the loaded
 * list.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.HomeFeedSessions
import app.base.BaseFragment
import adapterutil.AdapterBinder
import app.callbacks2.RecommendSessionViewModel
import androidx.activity.result.contract.ActivityResultContracts
import app.databinding.HomePagerItemBinding
import app.player.ClickDispatcher
import app.player.FeedTask
import app.player.ActionRunner as ViewModelLazyLambda
import app.series.ui.MultiTypeFeedAdapter as SeriesMultiTypeAdapter
import app.ui.decoration.GridSpacingItemDecoration
import binding.ViewFinder as ViewLookup
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.HomePagerGestureLayout
import app.ui.callbacks.ClickHandler as AdapterItemClick
import app.ui.callbacks.MultiActionLambda as FragmentResultLambda

/**
 * 首页推荐 Tab。
 */
class RecommendFragment : BaseFragment() {

    /**
     * This is set in createView and cleared in onDestroyView; requireBinding throws outside that
     * span.
     */
    var binding: HomePagerItemBinding? = null
    private val pageName = "home_recommend"
    /**
     * The view model is resolved lazily, and viewModel() casts the value to
     * RecommendSessionViewModel on every call.
     */
    private val viewModelLazy = lazy(ViewModelLazyLambda(this, 29))

    val adapter = SeriesMultiTypeAdapter(R.layout.item_series_discover_search, null, 1)
    var items: List<Any?>? = null

    /** 重建后是否需要恢复列表滚动位置 */
    var restoreAnchor = false
    /**
     * Registration happens as a field initializer, so the launcher exists before the fragment
     * starts, as the activity result API requires.
     */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RecommendCallbacks2(this))

    override fun getPageName(): String = pageName

    override fun onFirstLoad() {}

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.home_pager_item, null, false)
        // 依次查找必需的子 View，缺失时报出对应的资源名
        var missingId = R.id.progress_bar
        val progressBar = ViewLookup.findChildViewById(view, R.id.progress_bar) as ProgressBar?
        if (progressBar != null) {
            missingId = R.id.recycler_view
            val recyclerView = ViewLookup.findChildViewById(view, R.id.recycler_view) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.refresh_layout
                val refreshLayout = ViewLookup.findChildViewById(view, R.id.refresh_layout) as SwipeRefreshLayout?
                if (refreshLayout != null) {
                    // The root view is cast to HomePagerGestureLayout, so the inflated layout's
                    // root must be of that type.
                    binding = HomePagerItemBinding(view as HomePagerGestureLayout, progressBar, recyclerView, refreshLayout, 1)
                    return requireBinding().root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    private fun requireBinding(): HomePagerItemBinding = requireNotNull(binding)

    fun viewModel(): RecommendSessionViewModel = viewModelLazy.value as RecommendSessionViewModel

    override fun setupViews() {
        val binding = requireBinding()

        // With one vertical span, the staggered grid lays items out as a plain list.
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        val spacing = binding.recyclerView.resources.getDimensionPixelSize(R.dimen.dp_8)
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(spacing, 1))

        // The header takes its layout params from the recycler view but is not attached to it; the
        // adapter attaches it through setHeaderView.
        val header = layoutInflater.inflate(R.layout.header_home_carousel, requireBinding().recyclerView, false)
        val carousel = header.findViewById<View>(R.id.vf_carousel)
        carousel.setBackgroundResource(R.drawable.layer_top_single_banner)
        carousel.setOnClickListener(ClickDispatcher(this, 28))
        header.findViewById<TextView>(R.id.tv_carousel_tip1).setTextColor(
            ContextCompat.getColor(requireContext(), R.color.gray_cd)
        )
        adapter.setHeaderView(header)
        // The adapter's empty view is switched off.
        adapter.isUseEmpty = false
        // The same callback class handles load-more and pull-to-refresh, with a new instance for
        // each listener.
        adapter.loadMoreModule.setOnLoadMoreListener(RecommendCallbacks2(this))

        AdapterBinder.bind(adapter, AdapterItemClick(this, 24))
        val binding1 = requireBinding()
        binding1.refreshLayout.setColorSchemeResources(
            R.color.red_FF1234
        )
        val binding2 = requireBinding()
        binding2.refreshLayout.setOnRefreshListener(RecommendCallbacks2(this))
    }

    fun restoreScrollAnchor() {
        val binding = this.binding ?: return
        // Restoring needs both the saved flag and a resumed fragment. Otherwise the flag stays set
        // and the call in onResume tries again.
        if (!restoreAnchor || !isResumed) return
        val index = viewModel().session.currentState.findAnchorIndex() ?: return
        // An anchor index outside the loaded data leaves the flag set; for example, index 30 with
        // only 20 items loaded returns early, so a later call can retry.
        if (index !in 0 until adapter.data.size) return
        // The flag is cleared before the scroll is posted, so further calls do not post the scroll
        // again.
        restoreAnchor = false
        // Posting runs the scroll on a later pass of the main thread's message loop rather than
        // during the current call.
        binding.recyclerView.post(FeedTask(this, binding, index, 5))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a saved true turns restoring on; a fresh start or a missing key leaves it false.
        restoreAnchor = savedInstanceState?.getBoolean(RECOMMEND_FEED_RESTORE_ANCHOR) == true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val session = viewModel().refreshSession()

        // An empty feed reloads here and again in onResume; the loading check stops a second
        // request while one is in flight.
        if (session.currentState.records.isEmpty()) {
            if (session.state.value?.loading != true) {
                session.reload(true)
            }
        }

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed even
        // though the fragment lives on.
        viewModel().sessionState.observe(
            viewLifecycleOwner,
            ObserverWrapper(FragmentResultLambda(this, 3), 0)
        )
    }

    override fun onResume() {
        super.onResume()
        val session = viewModel().refreshSession()

        if (session.currentState.records.isEmpty()) {
            if (session.state.value?.loading != true) {
                session.reload(true)
            }
        }
        restoreScrollAnchor()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is written along with the session, so an unfinished restore carries over into
        // the next recreation.
        outState.putBoolean(RECOMMEND_FEED_RESTORE_ANCHOR, restoreAnchor)
        HomeFeedSessions.saveSession(viewModel().session, true)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The adapter is detached while the binding still exists; the adapter itself is a field
        // kept across view recreations.
        requireBinding().recyclerView.adapter = null
        items = null
        binding = null
        super.onDestroyView()
    }

    private companion object {
        const val RECOMMEND_FEED_RESTORE_ANCHOR = "restore_recommend_feed_anchor"
    }
}
