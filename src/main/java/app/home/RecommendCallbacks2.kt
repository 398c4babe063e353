/*
 * Forwards swipe refresh to a reset load and load-more to onLoadMore on the
 * fragment's feed state. When the detail screen returns, it sets pendingAnchor and retries the
 * scroll, but only if the returned session id matches feedId.
 */
package app.home

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class RecommendCallbacks2(private val owner: RecommendFeedFragment) : OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    override fun onRefresh() {
        owner.viewModel.loadedFeedState().load(reset = true)
    }

    override fun onLoadMore() {
        owner.viewModel.loadedFeedState().onLoadMore()
    }

    //处理了推荐列表界面信息流详情返回后，匹配位置进行跳转
    override fun onActivityResult(result: ActivityResult) {
        if (result.data?.getStringExtra("recommendFeedSessionId") == owner.viewModel.feedState.feedId) {
            owner.pendingAnchor = true
            owner.tryScrollToAnchor()
        }
    }
}
