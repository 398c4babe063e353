/*
 * Posted against the video list: case 1 asks a Refreshable to refresh, and every other caseId
 * re-enables item clicks.
 */
package app.home

import app.comment.Refreshable
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

class ListScrollRunnable(val view: AUIVideoFunctionListView, val caseId: Int) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                view.setSuppressItemClick(false)
                return
            }
            1 -> {
                // The landscape host the list registered first, then the list's context
                val ownerActivity = view.landscapeListModeHost as? Refreshable ?: view.viewContext as? Refreshable
                // If neither the refresh target nor the host context is a Refreshable, nothing is
                // refreshed.
                ownerActivity?.refresh()
                return
            }
        }
        view.setSuppressItemClick(false)
        return
    }
}
