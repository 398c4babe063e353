/*
 * Routes the follower list's pull-to-refresh, load-more and item taps back to the owning fragment,
 * which holds the page number and does the loading. Refresh and load-more end in the same loadPage
 * call and differ only in the reset done before it.
 */
package app.home

import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.ui.activity.UserInfoActivity

class FollowerListCallback(private val owner: FansListFragment) :
    OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener {

    override fun onRefresh() {
        // Resetting to page 1 and re-enabling load-more before loading makes a refresh start the
        // list over, even if load-more had been disabled.
        owner.pageNum = 1
        owner.getAdapter().loadMoreModule.isEnableLoadMore = true
        owner.loadPage()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions outside the current list are ignored; only a positive user id opens a profile.
        val item = owner.getAdapter().data.getOrNull(position) as FollowerUserBean? ?: return
        if (item.userId > 0L) {
            owner.startActivity(Intent(owner.requireContext(), UserInfoActivity::class.java).putExtra("user_id", item.userId.toString()))
        }
    }

    override fun onLoadMore() {
        owner.loadPage()
    }
}
