/*
 * Runs the download query off the main thread. Unless refreshing is blocked, it then stores the
 * result, fills both adapters and updates visibility.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.MyDownloadActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyDownloadActivity.loadCoroutine(query: String) {
    val result = withContext(Dispatchers.IO) { downloadQuery(query) }
    if (!isRefreshBlocked) {
        state = result
        getActiveAdapter().x(result.activeItems)
        val completedItems = result.completedItems
        // The completed adapter is passed the new list only when this inequality check holds.
        if (getCompletedAdapter().b != completedItems) {
            getCompletedAdapter().x(completedItems)
        }
        updateVisibility()
    }
}
