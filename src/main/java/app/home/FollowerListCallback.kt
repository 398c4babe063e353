package app.home

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class FollowerListCallback(private val owner: FansListFragment) :
    OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener {

    override fun onRefresh() {
        // Page resets to 1 before loading, so a refresh restarts from the first page.
        owner.page = 1
        owner.adapter.loadMoreModule.isEnableLoadMore = true
        owner.loadFollowers()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions outside the current list are ignored.
        if (position in owner.adapter.data.indices) {
            val userId = owner.adapter.data[position].userId
            owner.userActions.onUserClick(userId)
        }
    }

    /**
     * Loads using the current page.
     */
    override fun onLoadMore() {
        owner.loadFollowers()
    }
}
