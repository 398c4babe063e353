/*
 * Shows a paged, pull-to-refresh list of follows or fans, chosen by the kind in sourceTypeLazy.
 * observeData subscribes to the matching view model list and to follow state, and may start the
 * first load. loadPage sends pageNum and pageSize through the view model, and each returned page
 * reaches applyPage through SeriesListObserver. applyPage replaces the list only while pageNum is
 * 1, so a reload from the top needs pageNum set back to 1 first.
 */
package app.home

import app.ui.callbacks.LiveDataObserver
import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import adapterutil.AdapterBinder
import app.base.BaseFragment
import app.base.InsetsListener
import app.callbacks2.MapQueryLambda2
import app.callbacks2.MapSubmitLambda
import app.callbacks2.CommentErrorHandler
import app.callbacks2.UserViewModel
import app.callbacks2.ViewModelCallback2
import app.databinding.SimpleListRefreshBinding
import app.player.ClickDispatcher
import app.series.ui.FansListKind
import app.series.ui.FollowTabFragment
import app.ui.callbacks.ClickHandler
import helper.RecyclerViewUtils
import request.RequestHelper

class FansListFragment : BaseFragment() {
    private lateinit var binding: SimpleListRefreshBinding
    private val viewModelLazy = lazy { UserViewModel() }
    private val sourceTypeLazy = lazy(FansListProvider(this, 2))
    private val adapterLazy = lazy(FansListProvider(this, 0))
    /**
     * This is the page to request next, and applyPage advances it after every delivered page.
     */
    internal var pageNum = 1
    private val pageSize = 20
    private var autoLoadPending = false
    /**
     * Read as a Boolean in observeData, and the first page loads at once only when it is false.
     */
    private val autoLoadLazy = lazy(FansListProvider(this, 1))

    override fun createView(inflater: LayoutInflater): View {
        val binding = SimpleListRefreshBinding.inflate(inflater)
        this.binding = binding
        return binding.root
    }

    override fun setupViews() {
        val swipeRefresh = binding.swipeRefresh
        val insetsConfig = InsetsListener(0)
        ViewCompat.setOnApplyWindowInsetsListener(swipeRefresh, insetsConfig)
        RecyclerViewUtils.applyRecyclerView(
            binding.recyclerView,
            LinearLayoutManager(getFlowOwner()),
            getAdapter()
        )
        val inflater = LayoutInflater.from(getFlowOwner())
        // Inflated with the recycler view for layout params but not attached, since the adapter
        // takes it through w.
        val view = inflater.inflate(
            2131492994,
            binding.recyclerView,
            false
        )
        view.setBackgroundColor(ContextCompat.getColor(getFlowOwner(), 2131034600))
        val emptyButton = view.findViewById<View>(2131296417)
        emptyButton.setOnClickListener(ClickDispatcher(this, 24))
        emptyButton.visibility = View.VISIBLE
        view.findViewById<TextView>(com.talvatro.tianju.R.id.tv_ranking_list).setText(com.talvatro.tianju.R.string.ui_common_empty)
        getAdapter().setEmptyView(view)
        getAdapter().loadMoreModule.setOnLoadMoreListener(FollowerListCallback(this))
        binding.swipeRefresh.setColorSchemeResources(2131035516)
        binding.swipeRefresh.setOnRefreshListener(FollowerListCallback(this))
        getAdapter().setOnItemClickListener(FollowerListCallback(this))
        AdapterBinder.bindItemClicks(getAdapter(), ClickHandler(this, 22))
    }

    override fun observeData() {
        // Ordinal 0 observes followList and 1 observes fansList, while other ordinals observe no
        // list at all.
        when ((sourceTypeLazy.value as FansListKind).ordinal) {
            0 -> getViewModel().followList.observe(this, LiveDataObserver(2, SeriesListObserver(this, 0)))
            1 -> getViewModel().fansList.observe(this, LiveDataObserver(2, SeriesListObserver(this, 1)))
        }
        // Follow-state changes are observed for every kind and update the adapter in place.
        getViewModel().followState.observe(this, LiveDataObserver(2, SeriesListObserver(this, 2)))
        if (!(autoLoadLazy.value as Boolean)) {
            autoLoadPending = true
            loadPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // A deferred list loads each time its page comes into view: a pager resumes only the page
        // it shows.
        if (autoLoadLazy.value as Boolean) FollowerListCallback(this).onRefresh()
    }

    /** Which people this list shows, from the arguments. */
    internal val listKind: FansListKind
        get() = sourceTypeLazy.value as FansListKind

    internal fun getViewModel(): UserViewModel {
        return viewModelLazy.value as UserViewModel
    }

    internal fun getAdapter(): FollowTabFragment {
        return adapterLazy.value as FollowTabFragment
    }

    internal fun loadPage() {
        val params = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        // Kind 0 queries with callback 23 and kind 1 submits with callback 24, while any other
        // kind sends nothing, so no page arrives.
        when ((sourceTypeLazy.value as FansListKind).ordinal) {
            0 -> {
                val viewModel = getViewModel()
                RequestHelper.launchRequest(
                    viewModel,
                    MapSubmitLambda(params),
                    ViewModelCallback2(viewModel, 23),
                    CommentErrorHandler.passwordHintHandler
                )
            }
            1 -> {
                val viewModel = getViewModel()
                RequestHelper.launchRequest(
                    viewModel,
                    MapQueryLambda2(params),
                    ViewModelCallback2(viewModel, 24),
                    CommentErrorHandler.phoneHintHandler
                )
            }
        }
    }

    internal fun applyPage(list: List<Any>) {
        binding.swipeRefresh.isRefreshing = false
        // The first page clears the adapter's q before setting rows, and later pages append.
        if (pageNum == 1) {
            getAdapter().data.clear()
            getAdapter().setList(list)
        } else {
            getAdapter().addData(list)
        }
        // A page shorter than pageSize ends paging: 20 rows keep the footer loading, while 13 rows
        // or none end it.
        if (list.size < pageSize) {
            getAdapter().loadMoreModule.loadMoreEnd(false)
        } else {
            getAdapter().loadMoreModule.loadMoreComplete()
        }
        // Advanced even after a short final page.
        pageNum++
    }
}
