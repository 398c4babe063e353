/*
 * Builds the ranking screen: a horizontal strip of rank entries above a pager, with a spinner and
 * retry button around the load. createView binds the layout; setupViews wires list, adapter and
 * retry; observeViewModel subscribes to the view model's list and error states. The selected rank
 * key is saved to and restored from the instance Bundle.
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
import app.adapter.RankAdapter
import app.base.BaseFragment
import app.binding.AppUiBinding
import app.handler.ClickHandler
import binding.ViewFinder
import app.callbacks2.ContentViewModel

class RankFragment : BaseFragment() {
    lateinit var binding: AppUiBinding
    /**
     * The lazy delegate creates the view model on first access, so it belongs to this fragment
     * instance and outlives any single view.
     */
    private val viewModel: ContentViewModel by lazy(ScreenFactory.rankViewModel)
    private val adapter = RankAdapter(2131493093, null, 4)
    private var selectedRankKey = ""

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(2131493012, null, false)
        // Tracks the id of the view being looked up, for the error message
        var missingId = 2131297177
        // Each lookup runs only if the previous one succeeded, and missingId is moved forward just
        // before it, so a failure names the first absent view.
        val rankingLoading = ViewFinder.findChildViewById<ProgressBar>(view, 2131297177)
        if (rankingLoading != null) {
            missingId = 2131297178
            val pager = ViewFinder.findChildViewById<ViewPager2>(view, 2131297178)
            if (pager != null) {
                missingId = 2131297180
                val rankingRetry = ViewFinder.findChildViewById<Button>(view, 2131297180)
                if (rankingRetry != null) {
                    missingId = 2131297181
                    if (ViewFinder.findChildViewById<FrameLayout>(view, 2131297181) != null) {
                        missingId = 2131297182
                        val rankList = ViewFinder.findChildViewById<RecyclerView>(view, 2131297182)
                        if (rankList != null) {
                            val root = view as LinearLayout
                            binding = AppUiBinding(root, rankingLoading, pager, rankingRetry, rankList, 8)
                            return root
                        }
                    }
                }
            }
        }
        // This is reached only when a required child is missing, and the message gives the
        // resource name rather than the raw id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        binding.rankList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rankList.adapter = adapter
        binding.pager.isUserInputEnabled = false
        adapter.onItemClick = ClickHandler(this, 28)
        binding.rankingRetry.setOnClickListener { showLoading() }
    }

    override fun observeData() {
        viewModel.rankListState.observe(viewLifecycleOwner, ObserverWrapper(2, RankStateCallback(this, 0)))
        viewModel.rankErrorState.observe(viewLifecycleOwner, ObserverWrapper(2, RankStateCallback(this, 1)))
        // A list already held by the view model is shown as is. Only a null or empty list starts a
        // new request.
        if (viewModel.rankListState.value.isNullOrEmpty()) {
            showLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedRankKey = savedInstanceState?.getString(STATE_SELECTED_RANK_KEY).orEmpty()
    }

    fun selectRank(index: Int) {
        // An index outside the list, such as 5 with three items, leaves the selection unchanged.
        val rank = adapter.items.getOrNull(index) ?: return
        // A blank rankKey falls back to the url: rankKey "" with url "u" gives "u".
        selectedRankKey = rank.rankKey.ifBlank { rank.url }
        adapter.items.forEachIndexed { position, item ->
            item.setSelected(position == index)
        }
        adapter.notifyDataSetChanged()
        binding.rankList.smoothScrollToPosition(index)
    }

    fun showLoading() {
        binding.rankingRetry.visibility = View.GONE
        binding.rankingLoading.visibility = View.VISIBLE
        viewModel.loadType("manju")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_SELECTED_RANK_KEY, selectedRankKey)
    }

    override fun onDestroyView() {
        // The adapters are fragment fields and outlive the view, so they are detached first.
        binding.pager.adapter = null
        binding.rankList.adapter = null
        super.onDestroyView()
    }

    private companion object {
        const val STATE_SELECTED_RANK_KEY = "home_selected_rank_key"
    }
}
