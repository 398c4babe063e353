/*
 * Deletes the selected downloads and whole downloaded series, then confirms and leaves edit mode.
 * All removal runs on the IO dispatcher, and the toast and exitEditMode run only after it
 * finishes, back in the caller's context. Every removed id is gathered into one list so the
 * registry drops them in a single deleteAll call.
 */
package app.ui.callbacks

import app.cover.AppUtils
import app.download.DownloadListener
import app.download.DownloadTask
import client.ClientRegistry
import client.ClientTask
import client.DownloadStore
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.CompletedDownloadItem
import model.DownloadItem

class DeleteDownloadsAndRefreshCoroutine(
    private val activity: MyDownloadActivity,
    private val downloads: List<DownloadItem>,
    private val seriesList: List<CompletedDownloadItem>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            val downloadManager = DownloadListener.from(activity)
            val ids = ArrayList<String>()
            for (item in downloads) {
                // The download manager is asserted non-null inside the loops, so when both lists
                // are empty it is never checked.
                val manager = downloadManager!!
                // Broadcast dramas are kept in the local store instead of the download manager
                if (item.contentType == "broadcast_drama") {
                    DownloadStore.remove(item.id)
                    DownloadStore.deleteFile(item.filePath)
                } else {
                    manager.delete(com.bumptech.glide.c_2.t(item))
                }
                ids.add(item.id)
            }
            for (series in seriesList) {
                val manager = downloadManager!!
                val seriesIds = ArrayList<String>()
                if (series.contentType == "broadcast_drama") {
                    // A broadcast series has no download-manager tasks; its episodes are listed
                    // from the registry, and each is removed from the local store and deleted from
                    // disk.
                    for (episode in ClientRegistry.broadcastEpisodes(series.seriesId, series.seriesTitle, series.contentType)) {
                        DownloadStore.remove(episode.id)
                        DownloadStore.deleteFile(episode.filePath)
                        seriesIds.add(episode.id)
                    }
                } else {
                    val prefix = ClientRegistry.downloadPrefix()
                    // An empty prefix means no tasks are fetched, so this series adds no ids to
                    // the final list.
                    val tasks = if (prefix.length == 0) {
                        emptyList<DownloadTask>()
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        ClientRegistry.submitAndWait(
                            ClientTask(prefix, series.seriesId, series.seriesTitle, series.contentType, 3)
                        ) as List<DownloadTask>
                    }
                    for (task in tasks) {
                        manager.delete(task)
                        seriesIds.add(com.bumptech.glide.c_2.E(task))
                    }
                }
                ids.addAll(seriesIds)
            }
            // distinct drops ids collected twice, such as an episode selected on its own and again
            // through its series: [a, a, b] becomes [a, b].
            ClientRegistry.deleteAll(ids.distinct())
        }
        AppUtils.showToast(activity.getString(R.string.download_deleted))
        activity.exitEditMode()
    }
}
