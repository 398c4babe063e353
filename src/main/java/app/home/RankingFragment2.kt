/*
 * Fragment that shows a horizontal ranking list above a ViewPager2, fed by a ContentViewModel
 * obtained lazily from ProviderFactory.rankingViewModel. createView must run before setupViews and
 * observeData, because both read the binding it assigns. Results from vipLiveData and
 * downloadLiveData go to RankingResultHandler. selectRank keeps the list highlight, the saved key
 * and the visible page in step.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.callbacks2.ContentViewModel
import app.binding.AppUiBinding
import R.MultiListener
import app.player.ClickDispatcher
import app.series.ui.HomeListAdapter
import com.talvatro.tianju.network.bean.SeriesRankinBean
import binding.ViewFinder as ViewLookup

/**
 * Fragment for displaying Ranking content
 */
class RankingFragment2 : BaseFragment() {
    lateinit var binding: AppUiBinding
    val viewModel = lazy(ProviderFactory.rankingViewModel)
    val rankAdapter = HomeListAdapter(2131493092, null, 4)
    var selectedRankKey: String = ""

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(2131493011, null, false)
        // id of the first required child that could not be found
        var missingId = 2131297176
        // Each lookup first stores its ID in missingId, so a null result makes the exception name
        // exactly that view; for example, a missing ViewPager2 leaves missingId at 2131297177.
        val progressBar = ViewLookup.findChildViewById(view, 2131297176) as ProgressBar?
        if (progressBar != null) {
            missingId = 2131297177
            val viewPager = ViewLookup.findChildViewById(view, 2131297177) as ViewPager2?
            if (viewPager != null) {
                missingId = 2131297179
                val retryButton = ViewLookup.findChildViewById(view, 2131297179) as Button?
                if (retryButton != null) {
                    missingId = 2131297180
                    val loadingContainer = ViewLookup.findChildViewById(view, 2131297180) as FrameLayout?
                    if (loadingContainer != null) {
                        missingId = 2131297181
                        val listView = ViewLookup.findChildViewById(view, 2131297181) as RecyclerView?
                        if (listView != null) {
                            // The inflated root is cast to LinearLayout, so any other root type
                            // throws ClassCastException instead of the missing-view error.
                            val layout = view as LinearLayout
                            binding = AppUiBinding(layout, progressBar, viewPager, retryButton, listView, 7)
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle or an absent key gives an empty string, the same value the field starts
        // with.
        selectedRankKey = savedInstanceState?.getString(KEY_SELECTED_RANK_KEY).orEmpty()
    }

    /**
     * With user input disabled on the pager, its page changes only through code such as the
     * setCurrentItem call in selectRank.
     */
    override fun setupViews() {
        (binding.rankingList as RecyclerView).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        (binding.rankingList as RecyclerView).adapter = rankAdapter
        (binding.viewPager as ViewPager2).isUserInputEnabled = false
        
        rankAdapter.setOnItemClickListener(MultiListener(this, 28))
        
        (binding.rankingRetry as Button).setOnClickListener(ClickDispatcher(this, 27))
    }

    override fun observeData() {
        (viewModel.value as ContentViewModel).vipLiveData.observe(viewLifecycleOwner, ObserverWrapper(6, RankingResultHandler(this, 0)))
        
        (viewModel.value as ContentViewModel).downloadLiveData.observe(viewLifecycleOwner, ObserverWrapper(6, RankingResultHandler(this, 1)))
        
        // A null value counts as empty, so the first display starts a load, but rankings already
        // held by the view model, for example after the view is recreated, trigger no new request.
        if (((viewModel.value as ContentViewModel).vipLiveData.value as Collection<*>?).isNullOrEmpty()) {
            showLoading()
        }
    }
    
    /**
     * Shows progress and hides retry before asking the view model to load the manju category.
     */
    fun showLoading() {
        (binding.rankingLoading as ProgressBar).visibility = View.VISIBLE
        (binding.rankingRetry as Button).visibility = View.GONE
        (viewModel.value as ContentViewModel).loadCategory("manju")
    }
    
    fun selectRank(position: Int) {
        // A position outside the adapter data returns without changing anything.
        val selected = rankAdapter.data.getOrNull(position) as SeriesRankinBean? ?: return
        // When rankKey is blank the url is used instead, so the saved key is still usable.
        val rankKey = if (selected.rankKey.isNotBlank()) selected.rankKey else selected.url
        selectedRankKey = rankKey
        // Only the bean at position stays selected, and notifyDataSetChanged redraws every row so
        // the previous highlight clears.
        rankAdapter.data.forEachIndexed { index, bean -> (bean as SeriesRankinBean).selected = index == position }
        rankAdapter.notifyDataSetChanged()
        (binding.rankingList as RecyclerView).smoothScrollToPosition(position)
        (binding.viewPager as ViewPager2).setCurrentItem(position, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_SELECTED_RANK_KEY, selectedRankKey)
        super.onSaveInstanceState(outState)
    }

    /**
     * The adapters are detached before the views are destroyed, so rankAdapter, which lives on
     * with the fragment, does not hold the old views.
     */
    override fun onDestroyView() {
        (binding.viewPager as ViewPager2).adapter = null
        (binding.rankingList as RecyclerView).adapter = null
        super.onDestroyView()
    }


    private companion object {
        const val KEY_SELECTED_RANK_KEY = "home_selected_rank_key"
    }
}
