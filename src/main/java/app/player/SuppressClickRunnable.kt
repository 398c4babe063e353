/*
 * Runs deferred work for an AUIVideoFunctionListView, chosen by kind. Kind 0 leaves landscape list
 * mode through the view's landscapeListModeHost, or, when that is null, through its context if the
 * context implements LandscapeListModeHost. Every other kind turns item-click suppression back
 * off.
 */
package app.player

import android.content.Context
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

class SuppressClickRunnable(
        private val view: AUIVideoFunctionListView,
        private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val listView = view
                val landscapeListModeHost = listView.landscapeListModeHost
                if (landscapeListModeHost != null) {
                    landscapeListModeHost.exitLandscapeListMode()
                } else {
                    // If neither the host field nor the context provides a LandscapeListModeHost,
                    // nothing happens.
                    val context: Context? = listView.context
                    if (context is LandscapeListModeHost) {
                        context.exitLandscapeListMode()
                    }
                }
            }
            1 -> {
                val listView: AUIVideoListView = view
                listView.setSuppressItemClick(false)
            }
            else -> {
                val listView: AUIVideoListView = view
                listView.setSuppressItemClick(false)
            }
        }
    }
}
