/*
 * Forwards pull-to-refresh and load-more events from the likes list to one loader, which tells
 * them apart by its flag: true for refresh, false for load-more.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 我的点赞回调实现
 */
class MyLikesCallback(
    val activity: MyLikesActivity,
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onLoadMore() { activity.loadLikes(false) }
    override fun onRefresh() { activity.loadLikes(true) }
}
