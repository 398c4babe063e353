package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SearchActivity
import adapter.ItemAdapter
import listener.ActionCallback
import listener.OnItemLongClickListener
import app.cover.LoginManager
import app.login.LoginTipsLauncher

class SearchItemCallbacks(
    val activity: SearchActivity,
) : ActionCallback, OnItemLongClickListener {
    override fun onLoadMore() {
        activity.loadResults(false)
    }

    override fun onItemLongClick(adapter: ItemAdapter, view: View, position: Int) {
        // A position outside the list is ignored.
        val user = activity.userAdapter.items.getOrNull(position) ?: return
        // Logged-out users see the login tips instead of a follow toggle.
        if (!LoginManager.isLoggedIn()) {
            LoginTipsLauncher.showLoginTips(activity, null, null)
            return
        }
        activity.suggestViewModel.value.toggleFollow(user.userId)
    }
}
