/*
 * Keeps the download screen in step with download events: a finished or deleted download reloads
 * it unless a load is running, a progress tick patches the matching row of the active tab, and
 * the other events reload it while the active tab is shown. This is the download screen's kind
 * (2), the one the app constructs; DownloadEventDispatcher.2.kt holds the whole original, whose
 * other kinds drive a download task manager and an episode download controller that no version
 * of the app holds.
 */
package app.download

import com.talvatro.tianju.ui.activity.MyDownloadActivity
import app.ui.callbacks.DownloadTab

class DownloadEventDispatcher(
    val target: Any,
    val kind: Int
) {

    fun onDownloadSucc(downloadInfo: DownloadItem?) {
        val activity = target as MyDownloadActivity
        // Skipping the reload while a load is running avoids starting a second load on top of it.
        if (!activity.isLoading) {
            activity.loadDownloads()
        }
    }

    fun onDownloadDeleted(downloadInfo: DownloadItem?) = onDownloadSucc(downloadInfo)

    fun onError(downloadInfo: DownloadItem?, msg: String?) = MyDownloadActivity.refreshActiveDownloads(target as MyDownloadActivity)

    fun onDownloadStarted(downloadInfo: DownloadItem?) = MyDownloadActivity.refreshActiveDownloads(target as MyDownloadActivity)

    fun onDownloadStop(downloadInfo: DownloadItem?) = MyDownloadActivity.refreshActiveDownloads(target as MyDownloadActivity)

    fun onDownloadWaiting(downloadInfo: DownloadItem?) = MyDownloadActivity.refreshActiveDownloads(target as MyDownloadActivity)

    fun onDownloadProgress(downloadInfo: DownloadItem, percent: Int) {
        val activity = target as MyDownloadActivity
        // Only the active tab is patched, and not during a load, because the adapter items could
        // be replaced midway.
        if (activity.currentTab != DownloadTab.ACTIVE || activity.isLoading) return
        val adapter = activity.getActiveAdapter()
        val items = adapter.data
        val position = items.indexOfFirst { it.episodeId == downloadInfo.episodeId }
        if (position < 0) return
        val current = items[position]
        // Example: 120 becomes 100 and -5 becomes 0 before comparing and storing. An unchanged
        // row is left alone, so repeated ticks with the same percent cause no rebinds.
        val clampedProgress = percent.coerceIn(0, 100)
        if (current.progress != clampedProgress) {
            items[position] = current.copy(progress = clampedProgress)
            // The payload lets the adapter refresh only the progress part of the row.
            adapter.notifyItemChanged(position, "download_progress")
        }
    }
}
