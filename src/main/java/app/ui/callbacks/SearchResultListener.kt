/*
 * Serves the search screen's user-result list. Reaching the end of the list requests more user
 * results. Tapping a row loads that user's info, but only in a logged-in session; otherwise the
 * login prompt is shown.
 */
package app.ui.callbacks

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.ui.activity.SearchActivity
import app.cover.LoginManager as SessionManager
import app.login.LoginTipsLauncher as LoginDialogHelper
import com.talvatro.tianju.network.bean.FollowerUserBean

class SearchResultListener(
    val activity: SearchActivity
): OnItemClickListener, OnLoadMoreListener {
    override fun onLoadMore() {
        activity.loadUserResults(false)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Taps at positions with no item are ignored.
        val item = activity.userAdapter.data.getOrNull(i) as FollowerUserBean? ?: return

        // 未登录时提示登录，否则加载该用户信息
        if (!SessionManager.isLoggedIn()) {
            LoginDialogHelper.showLoginTips(activity, null, null)
            return
        }

        activity.userSearchViewModel.loadUserInfo(item.userId)
    }
}
