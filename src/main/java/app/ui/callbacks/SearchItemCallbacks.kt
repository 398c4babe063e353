/*
 * Handles paging and follow-button taps for the search results list: load-more asks the activity
 * for the next page, and a follow tap toggles that user through the activity's suggestion view
 * model.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SearchActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.cover.LoginManager
import app.login.LoginTipsLauncher

class SearchItemCallbacks(
    val activity: SearchActivity,
) : OnLoadMoreListener, OnItemChildClickListener {
    override fun onLoadMore() {
        activity.loadResults(false)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the adapter's current data is ignored rather than throwing.
        val user = activity.userAdapter.data.getOrNull(position) ?: return
        // A guest gets the login prompt instead of a follow request.
        if (!LoginManager.isLoggedIn()) {
            LoginTipsLauncher.showLoginTips(activity, null, null)
            return
        }
        activity.suggestViewModel.value.toggleFollow(user.userId)
    }
}
