/*
 * Deletes the downloads for the given episode ids on the IO dispatcher. Each matching record has
 * its task cancelled and its files removed, or is removed through the listener, and then the
 * records are deleted. Afterwards, in the caller's context, it shows a toast and refreshes the
 * list.
 */
package app.ui.callbacks

import app.download.DownloadListener
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import j4.ClientRegistry
import j4.DownloadStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.cover.AppUtils

/**
 * 在 IO 线程删除所选剧集的下载，完成后提示并刷新列表
 */
class LoadEpisodesLambda(
    val activity: SeriesDownloadEpisodeActivity,
    val episodes: List<String>,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val downloadListener = DownloadListener.getInstance(activity)
            episodes.forEach { item ->
                ClientRegistry.queryEpisodes(activity.seriesId, activity.seriesTitle, activity.seriesType)
                    .filter { downloadItem -> downloadItem.episodeId == item }.forEach {
                        // broadcast_drama items go through DownloadStore; every other content type
                        // is removed via the listener.
                        if (it.contentType == "broadcast_drama") {
                            DownloadStore.cancelTask(it.episodeId)
                            DownloadStore.deleteFiles(it.savePath)
                        } else downloadListener.remove(c_2.t(it))
                    }

            }
            // Records are deleted only after the loop, because the query above reads them.
            ClientRegistry.deleteEpisodes(episodes)
        }
        AppUtils.showToast(activity.getString(R.string.str_downcancel))
        activity.refreshList()
    }
}
