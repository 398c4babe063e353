/*
 * The message tab of IndexActivity (third page of its pager, route "message"). Three cards on top
 * count the unread comments, likes and new fans; below them a pull-to-refresh list holds one row
 * per other message type (system notices, feedback replies, creator notices, customer service)
 * with its unread count. The counts come from the unread-count request of the HomeViewModel shared
 * with the activity. A card tap (InteractionClickListener) or a row tap (MessageTypeClickListener)
 * marks that type read and opens its list; a successful mark asks for the counts again.
 * IndexActivity calls reload when the tab is shown to a logged-in user.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.callbacks2.HomeViewModel
import app.cover.LoginManager
import app.series.ui.MessageTypeUnreadAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean

class HomeMessageFragment : BaseFragment() {

    /** Held in the activity's store, so the tab shares the counts the activity's badge reads. */
    val viewModel: HomeViewModel by lazy { ViewModelProvider(requireActivity())[HomeViewModel::class.java] }

    val adapter: MessageTypeUnreadAdapter by lazy { ProviderFactory.messageTypeUnreadAdapter() as MessageTypeUnreadAdapter }

    private var refreshLayout: SwipeRefreshLayout? = null

    /** Count views of the comment, like and fan cards, by the message type each counts. */
    private val cardCounts = HashMap<Int, TextView>()

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.message_fragment_layout, null, false)
        refreshLayout = view.findViewById(R.id.srl_refresh)
        view.findViewById<RecyclerView>(R.id.rv_list_main).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeMessageFragment.adapter
        }
        bindCard(view, R.id.v_list_card_6, R.id.v_list_card_9, R.string.message_card_comments, TYPE_COMMENTS, 5)
        bindCard(view, R.id.v_list_card_7, R.id.v_list_card_10, R.string.message_card_likes, TYPE_LIKES, 3)
        bindCard(view, R.id.v_list_card_5, R.id.v_list_card_8, R.string.message_card_fans, TYPE_FANS, 2)
        return view
    }

    private fun bindCard(root: View, labelId: Int, countId: Int, label: Int, messageType: Int, clickType: Int) {
        val labelView = root.findViewById<TextView>(labelId)
        labelView.setText(label)
        val countView = root.findViewById<TextView>(countId)
        cardCounts[messageType] = countView
        showCount(countView, 0)
        val listener = InteractionClickListener(this, clickType)
        labelView.setOnClickListener(listener)
        countView.setOnClickListener(listener)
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
            show(counts as List<MessageTypeUnreadCountBean>?)
        }
        // A failed request only ends the spinner; the last counts stay.
        viewModel.errorData.observe(viewLifecycleOwner) { refreshLayout?.isRefreshing = false }
        // A type marked read comes back with its count cleared.
        viewModel.detailData.observe(viewLifecycleOwner) { reload() }
    }

    override fun onFirstLoad() {
        reload()
    }

    private fun show(counts: List<MessageTypeUnreadCountBean>?) {
        val all = counts.orEmpty()
        for ((type, view) in cardCounts) {
            showCount(view, all.filter { it.messageType == type }.sumOf { it.unReadCount })
        }
        adapter.setList(all.filter { it.messageType !in cardCounts.keys })
    }

    private fun showCount(view: TextView, count: Int) {
        view.text = if (count > 99) "99+" else count.toString()
        view.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
    }

    /** Asks for the unread counts again; logged out there is nothing to count and the tab empties. */
    fun reload() {
        if (!LoginManager.isLoggedIn()) {
            refreshLayout?.isRefreshing = false
            show(null)
            return
        }
        viewModel.reloadAll()
    }

    companion object {
        // The message types the cards count, as InteractionClickListener marks them read.
        const val TYPE_COMMENTS = 2
        const val TYPE_LIKES = 3
        const val TYPE_FANS = 4
    }
}
