/*
 * Routes the following list's gestures to MyFollowingActivity. Pull-to-refresh calls
 * loadFeed(true), and load-more calls loadFeed(false) for the next page. A row's child click
 * starts a follow toggle for that user in the activity's lifecycle scope. Before it launches, the
 * row is marked selected and reloadCount is bumped. The launched job is then stored in jobsByKey
 * under the user id.
 */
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
import com.talvatro.tianju.network.bean.FollowerUserBean

class MyFollowingListener(private val activity: MyFollowingActivity) : SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener, OnLoadMoreListener {

    override fun onRefresh() {
        activity.loadFeed(true)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position past the end, or a null entry, ends the click quietly. A non-null entry of
        // another type throws ClassCastException.
        val item = activity.pageState.data.getOrNull(position) as FollowerUserBean? ?: return
        // Follow only while the list belongs to the logged-in account and no request for this user is pending
        if (item.userId <= 0L || !LoginManager.isLoggedIn() || activity.lastUserId != MyFollowingActivity.currentUserId() || !activity.seenIds.add(item.userId)) {
            return
        }
        val acctUid = MyFollowingActivity.currentUserId()
        // The task receives the account id and resumeCount as read at click time.
        val startGeneration = activity.resumeCount
        activity.reloadCount += 1
        // The row's button is disabled until the request finishes.
        activity.pageState.setSelectedUser(item.userId, true)
        val job = activity.lifecycleScope.launch {
            FollowingToggleTask(item.userId, startGeneration, activity, acctUid).toggle()
        }
        activity.jobsByKey[item.userId] = job
    }

    override fun onLoadMore() {
        activity.loadFeed(false)
    }
}
