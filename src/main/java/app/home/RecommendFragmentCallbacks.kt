/*
 * The recommend tab's refresh, load-more and player-return handler: a swipe refresh reloads the
 * feed session from page 1, load-more asks the session for its next page, and when the feed player
 * returns with this session's id the fragment scrolls back to the session's anchor.
 */
package app.home

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class RecommendFragmentCallbacks(private val fragment: RecommendFragment) : OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {

    override fun onRefresh() {
        fragment.viewModel().refreshSession().reload(true)
    }

    override fun onLoadMore() {
        fragment.viewModel().refreshSession().loadMore()
    }

    override fun onActivityResult(result: ActivityResult) {
        if (result.data?.getStringExtra("recommendFeedSessionId") == fragment.viewModel().session.id) {
            fragment.restoreAnchor = true
            fragment.restoreScrollAnchor()
        }
    }
}
