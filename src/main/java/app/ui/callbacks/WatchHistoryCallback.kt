package app.ui.callbacks

import com.talvatro.tianju.ui.activity.WatchHistoryActivity

/**
 * List callbacks for the watch history screen.
 * [a] reloads with `true`, [d] with `false`.
 *
 * @param activity The WatchHistoryActivity instance that loads the history.
 */
class WatchHistoryCallback(
    private val activity: WatchHistoryActivity,
) : T1.d_2, H0.i {
    override fun a() {
        // Both interfaces use the same loader, and only the flag differs.
        activity.loadHistory(true)
    }

    override fun d() {
        activity.loadHistory(false)
    }
}
