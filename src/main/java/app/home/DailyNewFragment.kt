package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.binder.bindCreatorAction
import app.callbacks2.DailyNewViewModel
import app.databinding.HomePagerItemBinding
import app.series.ui.MultiTypeFeedAdapter
import recycler.setup
import com.talvatro.tianju.R
import kotlinx.coroutines.launch

/**
 * The adapter and ViewModel belong to the fragment and outlive each view, so view-bound state is
 * cleared in onDestroyView.
 */
class DailyNewFragment : BaseFragment() {

    lateinit var binding: HomePagerItemBinding
    override val tabKey: String = "daily_new"
    val adapter = MultiTypeFeedAdapter()
    var items: List<Any>? = null
    override fun createView(inflater: LayoutInflater): View {
        binding = HomePagerItemBinding.inflate(inflater)
        return binding.root
    }
    /**
     * Scoped to this fragment, so loaded data survives view recreation; observeData relies on this
     * to skip reloading.
     */
    val viewModel by lazy { ViewModelProvider(this)[DailyNewViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {  }
    }
    override fun setupViews() {

        binding.recyclerView.setup(
            LinearLayoutManager(requireContext()),
            adapter
        )

        binding.recyclerView.itemAnimator = null

        // attachToRoot is false: the RecyclerView supplies layout params only, and the adapter
        // decides where the empty view is shown.
        val emptyView = layoutInflater.inflate(R.layout.home_empty_view_h, binding.recyclerView, false)
        emptyView.findViewById<View>(R.id.img_add).apply {
            setBackgroundResource(R.drawable.img_15)
            setOnClickListener {  }
        }
        emptyView.findViewById<TextView>(R.id.tv_add).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_aeaeae))
        adapter.setEmptyView(emptyView)
        adapter.loadMoreModule.setOnLoadMore { }

        adapter.bindCreatorAction { }

        binding.refreshLayout.setColorSchemeResources(R.color.color_ff2ce1)
        binding.refreshLayout.setOnRefreshListener { }
    }

    override fun observeData() {
        viewModel.dailyLiveData.observe(viewLifecycleOwner) { }

        // First load only when nothing has been loaded yet
        if (viewModel.infoLiveData.value == null) {
            viewModel.loadData(true)
        }
    }

    override fun onDestroyView() {
        // Detach the long-lived adapter so it no longer references the destroyed RecyclerView.
        binding.recyclerView.adapter = null
        adapter.setCreatorUserId("")
        items = null
        super.onDestroyView()
    }
}
