/*
 * Shows the guardian ranking as a pull-to-refresh vertical list whose data come from a view model.
 * createView checks the three required child views and builds a nullable binding that lives only
 * between createView and onDestroyView. setupViews wires the list, a footer button and the refresh
 * gesture, and onViewCreated starts the first load, observes updates and reapplies bottom padding
 * each time the view is started.
 */
package app.home

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.callbacks2.SeriesViewModel
import app.player.ActionRunner
import app.player.ClickDispatcher
import app.series.ui.HomeListAdapter
import app.ui.callbacks.MultiActionLambda
import app.home.ObserverWrapper as ResultHandler
import helper.RecyclerViewUtils
import app.databinding.HomePagerItemBinding
import com.talvatro.tianju.ui.view.HomePagerGestureLayout
import kotlinx.coroutines.launch

class RankingListFragment : BaseFragment() {

    var binding: HomePagerItemBinding? = null
    val viewModel: SeriesViewModel by lazy { ActionRunner(this, 28)() as SeriesViewModel }
    /**
     * Created with the fragment, so it outlives each view and keeps its rows and footer when the
     * view is recreated.
     */
    val adapter = HomeListAdapter(2131493088, null, 2)
    /**
     * Guards the footer so a recreated view does not add a second one to the long-lived adapter.
     */
    private var footerAdded = false
    var items: List<Any>? = null

    override fun createView(inflater: LayoutInflater): HomePagerGestureLayout {
        val view = inflater.inflate(2131493010, null, false)
        // Holds the id of the view being checked, so the exception below names the first required
        // view that is missing.
        var missingId = 2131296972
        val bar = ViewBindings.findChildViewById(view, 2131296972) as ProgressBar?
        if (bar != null) {
            missingId = 2131297194
            val recyclerView = ViewBindings.findChildViewById(view, 2131297194) as RecyclerView?
            if (recyclerView != null) {
                missingId = 2131297449
                val refreshLayout = ViewBindings.findChildViewById(view, 2131297449) as SwipeRefreshLayout?
                if (refreshLayout != null) {
                    binding = HomePagerItemBinding(
                        view as HomePagerGestureLayout,
                        bar,
                        recyclerView,
                        refreshLayout,
                        0
                    )
                    return getBinding().rootLayout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        val b = getBinding()
        RecyclerViewUtils.applyRecyclerView(b.recyclerView, LinearLayoutManager(requireContext()), adapter)
        b.recyclerView.itemAnimator = null

        val footer = layoutInflater.inflate(
            2131492994,
            b.recyclerView,
            false
        )
        val loadMoreButton = footer.findViewById<View>(com.talvatro.tianju.R.id.load_more_btn)
        loadMoreButton.setBackgroundResource(2131165464)
        loadMoreButton.setOnClickListener(ClickDispatcher(this, 26))
        loadMoreButton.visibility = View.VISIBLE
        footer.findViewById<TextView>(2131297654)
            .setTextColor(ContextCompat.getColor(requireContext(), 2131034684))
        if (!footerAdded) {
            adapter.addFooterView(footer)
            footerAdded = true
        }
        adapter.isUseEmpty = false
        b.refreshLayout.setColorSchemeResources(2131035516)
        // A pull reloads the list through the view model.
        b.refreshLayout.setOnRefreshListener { viewModel.load() }
    }

    override fun observeData() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads only when the view model holds no list yet, so a recreated view reuses the data
        // already there.
        if (viewModel.listLiveData.value == null) {
            viewModel.load()
        }
        // Observed with the view's lifecycle, so the callback stops when the view is destroyed and
        // the binding becomes null.
        viewModel.updateLiveData.observe(
            viewLifecycleOwner,
            ResultHandler(MultiActionLambda(this, 2))
        )

        val recycler = getBinding().recyclerView
        // Read once here and handed to every STARTED pass, so later passes receive the layout's
        // value rather than whatever padding is current.
        val originalPaddingBottom = recycler.paddingBottom
        val onScreenPadding = resources.getDimensionPixelSize(2131099997)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view reaches STARTED and is cancelled when it falls
            // below it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                applyBottomPadding(
                    fragment = this@RankingListFragment,
                    recyclerView = recycler,
                    originalPaddingBottom = originalPaddingBottom,
                    onScreenPadding = onScreenPadding
                )
            }
        }
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here to drop the list's reference to it
        // before the binding is cleared.
        getBinding().recyclerView.adapter = null
        getBinding().refreshLayout.setOnRefreshListener(null)
        items = null
        binding = null
        super.onDestroyView()
    }

    @JvmName("requireBinding")
    private fun getBinding(): HomePagerItemBinding {
        // Throws when used before createView or after onDestroyView, while binding is null.
        return binding ?: throw IllegalArgumentException("Required value was null.")
    }
}
