/*
 * Routes ChannelFragment's swipe refresh to a refreshing loadPage plus loadTypeData("dubo"), only
 * while its binding is set, and routes load-more (onPanelClosed) to a non-refreshing loadPage.
 */
package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import listeners.ActionCallback

class ActionCallbacks(private val owner: ChannelFragment) : ActionCallback, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (owner.binding != null) {
            owner.loadPage(isRefresh = true)
            owner.viewModel.loadTypeData("dubo")
        }
    }

    override fun onPanelClosed() {
        owner.loadPage(isRefresh = false)
    }
}
