/*
 * Replaces the stored watch-history rows with the given list, then posts a DeferredFeedTask built
 * from that same list to the details activity's UI thread.
 */
package app.ui.callbacks

import app.player.DeferredFeedTask
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.db.WatchDramaBean
import com.talvatro.tianju.ui.activity.DramaDetailsActivity

class DramaSaveCoroutine(
    private val items: ArrayList<WatchDramaBean>,
    private val activity: DramaDetailsActivity,
    private val seriesId: Long,
    private val playIndex: Int
) {

    fun save() {
        // The table is cleared before the insert, so afterwards it holds only the rows in items.
        ProjectApplication.database.dramaDao().deleteAll()
        ProjectApplication.database.dramaDao().insertAll(items)
        // The task is posted only after both database calls return.
        activity.runOnUiThread(DeferredFeedTask(seriesId, activity, playIndex, items))
    }
}
