/*
 * Maps a suppress flag onto the video list, where suppressing disables both vertical scrolling and
 * item clicks.
 */
package app.home

import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

class ListScrollEnabledCallback(val view: AUIVideoFunctionListView, val caseId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val suppress = value as Boolean
        when (caseId) {
            0 -> {
                view.verticalScrollEnabled = !suppress
                if (suppress) {
                    view.setSuppressItemClick(true)
                } else {
                    // In case 0, clicks come back through a posted ListScrollRunnable, after
                    // already queued main-thread work. Other cases toggle clicks immediately.
                    view.post(ListScrollRunnable(view, 0))
                }
                return Unit
            }
        }
        view.verticalScrollEnabled = !suppress
        view.setSuppressItemClick(suppress)
        return Unit
    }
}
