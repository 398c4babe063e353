/*
 * Forwards swipe refresh to a reset load and load-more to onLoadMore on the
 * fragment's feed session. When the detail screen returns, it sets restoreAnchor and retries the
 * scroll, but only if the returned session id matches the session's id.
 */
package app.home

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class RecommendCallbacks2(private val owner: RecommendFragment) : OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    override fun onRefresh() {
        owner.viewModel().refreshSession().reload(true)
    }

    override fun onLoadMore() {
        owner.viewModel().refreshSession().loadMore()
    }

    //处理了推荐列表界面信息流详情返回后，匹配位置进行跳转
    override fun onActivityResult(result: ActivityResult) {
        if (result.data?.getStringExtra("recommendFeedSessionId") == owner.viewModel().session.id) {
            owner.restoreAnchor = true
            owner.restoreScrollAnchor()
        }
    }
}
