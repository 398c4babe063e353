/*
 * The message tab of IndexActivity (third page of its pager, route "message"): one row per message
 * type with its unread count, in a pull-to-refresh list. The counts come from HomeViewModel's
 * unread-count request; a row tap goes through MessageTypeClickListener, which marks that type read
 * and opens its list, and a successful mark asks for the counts again. IndexActivity calls reload
 * when the tab is shown to a logged-in user.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.callbacks2.HomeViewModel
import app.cover.LoginManager
import app.series.ui.MessageTypeAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean

class HomeMessageFragment : BaseFragment() {

    val viewModel: HomeViewModel by lazy { ViewModelProvider(this)[HomeViewModel::class.java] }

    val adapter = MessageTypeAdapter()

    private var refreshLayout: SwipeRefreshLayout? = null

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.message_fragment_layout, null, false)
        refreshLayout = view.findViewById(R.id.srl_refresh)
        view.findViewById<RecyclerView>(R.id.rv_list_main).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeMessageFragment.adapter
        }
        return view
    }

    override fun setupViews() {
        val listener = MessageTypeClickListener(this)
        refreshLayout?.setOnRefreshListener(listener)
        adapter.setOnItemClickListener(listener)
    }

    override fun observeData() {
        viewModel.itemList.observe(viewLifecycleOwner) { counts ->
            refreshLayout?.isRefreshing = false
            @Suppress("UNCHECKED_CAST")
            adapter.setList(counts as List<MessageTypeUnreadCountBean>?)
        }
        // A failed request only ends the spinner; the last counts stay.
        viewModel.errorData.observe(viewLifecycleOwner) { refreshLayout?.isRefreshing = false }
        // A type marked read comes back with its count cleared.
        viewModel.detailData.observe(viewLifecycleOwner) { reload() }
    }

    override fun onFirstLoad() {
        reload()
    }

    /** Asks for the unread counts again; logged out there is nothing to count and the list empties. */
    fun reload() {
        if (!LoginManager.isLoggedIn()) {
            refreshLayout?.isRefreshing = false
            adapter.setList(null)
            return
        }
        viewModel.reloadAll()
    }
}
