package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import kotlinx.coroutines.launch
import app.cover.LoginManager

class MyFollowingListener(private val activity: MyFollowingActivity) : SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener, OnLoadMoreListener {

    override fun onRefresh() {
        activity.loadFeed(true)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = activity.adapter.items.getOrNull(position) ?: return
        // Follow only while the list belongs to the logged-in account and no request for this user is pending
        if (item.userId <= 0L || !LoginManager.isLoggedIn() || activity.lastUserId != MyFollowingActivity.currentAccountId() || !activity.pendingIds.add(item.userId)) {
            return
        }
        // Account id and resume count are taken at tap time and passed to followRequest.
        val acctUid = MyFollowingActivity.currentAccountId()
        val startGeneration = activity.resumeCount
        activity.cursor += 1
        // The row shows as followed before the request finishes.
        activity.adapter.updateFollowState(item.userId, true)
        val job = activity.lifecycleScope.launch {
            followRequest(
                userId = item.userId,
                isFollow = true,
                startGeneration = startGeneration,
                activity = activity,
                acctUid = acctUid,
            )
        }
        // The job is stored per user id, so only one request per user is tracked.
        activity.pendingJobs[item.userId] = job
    }

    override fun onLoadMore() {
        activity.loadFeed(false)
    }
}
