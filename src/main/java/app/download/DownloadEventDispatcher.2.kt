/*
 * Keeps download state in step across three kinds of receiver. For a DownloadTaskManager, each
 * event moves the DownloadInfo into one of the prepared, waiting, downloading, stopped or
 * completed queues and removes it from the others. It also sets a status code: 4 started, 3
 * waiting, 5 stopped, 6 succeeded, 7 failed. Follow-up work then goes to ThreadDispatcher as coded
 * tasks on a background or main thread. For an EpisodeDownloadController, handlers update its id
 * sets and its pending, retry and fallback keys, then publish it. For the download screen they
 * reload it or patch one row. The target is cast on every call, so it must match kind or the
 * handler throws ClassCastException.
 */
package app.download

import app.callables.DeleteCallable
import app.common.ProgressRunnable
import app.common.TaskRunnable
import app.common.ThreadDispatcher
import app.cover.AppUtils
import app.cover.PlaybackSettings
import app.data.ClientRegistry
import app.runnables.ListRunnable
import app.ui.callbacks.DownloadTab
import com.aliyun.player.bean.ErrorCode
import com.bumptech.glide.c_2
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import java.io.File

/**
 * Routes download events to a download manager (kind 0), an episode controller (kind 1)
 * or the download screen (any other kind).
 */
class DownloadEventDispatcher(
    val target: Any,
    val kind: Int
) {

    private fun ignore(downloadInfo: DownloadInfo?) {}

    /**
     * Marks a download finished; for kind 1 a null downloadInfo still clears a waiting pendingKey,
     * so a null event counts as the awaited one.
     */
    fun onDownloadSucc(downloadInfo: DownloadInfo?) {
        when (kind) {
            0 -> {
                val manager = target as DownloadTaskManager
                val completedQueue = manager.completedQueue
                // The contains check keeps repeated success events from adding the same entry
                // twice.
                if (!completedQueue.contains(downloadInfo) && downloadInfo != null) {
                    completedQueue.add(downloadInfo)
                }
                manager.downloadingQueue.remove(downloadInfo)
                // Callers must pass a non-null info for kind 0: the queue steps above accept null,
                // but this dereference throws on it.
                downloadInfo!!.status = 6
                manager.persist()
                // The save path and the 100 progress are copied only when a downloader is still
                // registered for this info, and only then is the background task with code 2
                // queued.
                val downloader = manager.downloaders[downloadInfo]
                if (downloader != null) {
                    downloadInfo.savePath = downloader.filePath
                    downloadInfo.progress = 100
                    ThreadDispatcher.runInBackground(DownloadEventTask(this, downloadInfo, 2))
                }
            }
            1 -> {
                val controller = target as EpisodeDownloadController
                if (downloadInfo != null) {
                    ClientRegistry.markCompleted(downloadInfo)
                    // The completed and pending id sets and the status map are updated only when
                    // the controller knows the episode, and onChanged fires only then.
                    val registered = controller.findEpisode(downloadInfo)
                    if (registered != null) {
                        controller.completedIds.add(registered.episodeId)
                        controller.pendingIds.remove(registered.episodeId)
                        controller.statusById[registered.episodeId] = DownloadState.COMPLETE
                        controller.onChanged.invoke()
                    }
                }
                val wanted = controller.pendingKey
                // Example: pendingKey "k1" with an info whose key matches per isSameKey clears the
                // key and refreshes; a non-matching info leaves "k1" waiting.
                if (wanted != null && (downloadInfo == null ||
                        controller.isSameKey(downloadInfo, wanted))) {
                    controller.pendingKey = null
                    controller.refresh()
                }
                EpisodeDownloadController.publish(controller)
            }
            else -> {
                val activity = target as MyDownloadActivity
                // Skipping the reload while a load is running avoids starting a second load on top
                // of it.
                if (!activity.isLoading) {
                    activity.loadDownloads()
                }
            }
        }
    }

    /**
     * Forgets a deleted download everywhere: in memory, on the server when signed in, then on the
     * main thread via task code 6.
     */
    fun onDownloadDeleted(downloadInfo: DownloadInfo?) {
        when (kind) {
            0 -> {
                val manager = target as DownloadTaskManager
                // removeAll rather than remove drops every equal entry, so duplicates left in any
                // queue are cleared too.
                manager.preparedQueue.removeAll { it == downloadInfo }
                manager.waitingQueue.removeAll { it == downloadInfo }
                manager.downloadingQueue.removeAll { it == downloadInfo }
                manager.stoppedQueue.removeAll { it == downloadInfo }
                manager.completedQueue.removeAll { it == downloadInfo }
                manager.downloaders.remove(downloadInfo)
                val userId = ClientRegistry.userId()
                // The server-side delete is issued only when ClientRegistry reports a non-empty
                // user id; signed-out deletes stay local.
                if (userId.length != 0) {
                    // This dereference throws for a null info, but only on the signed-in path.
                    val downloadKey = c_2.E(downloadInfo!!)
                    ClientRegistry.execute(DeleteCallable(userId, downloadKey, downloadInfo, 4))
                }
                ThreadDispatcher.runOnMain(DownloadEventTask(this, downloadInfo, 6))
            }
            1 -> EpisodeDownloadController.publish(target as EpisodeDownloadController)
            else -> {
                val activity = target as MyDownloadActivity
                if (!activity.isLoading) {
                    activity.loadDownloads()
                }
            }
        }
    }

    /**
     * Moves a failed download to the stopped queue with status 7, then retries or falls back on
     * the episode controller.
     */
    fun onError(downloadInfo: DownloadInfo?, error: ErrorCode?, msg: String?, extra: String?) {
        when (kind) {
            0 -> {
                val manager = target as DownloadTaskManager
                if (downloadInfo != null) {
                    val stoppedQueue = manager.stoppedQueue
                    if (!stoppedQueue.contains(downloadInfo)) {
                        stoppedQueue.add(downloadInfo)
                    }
                    manager.preparedQueue.remove(downloadInfo)
                    manager.downloadingQueue.remove(downloadInfo)
                    manager.completedQueue.remove(downloadInfo)
                    manager.waitingQueue.remove(downloadInfo)
                    downloadInfo.status = 7
                    manager.persist()
                }
                // The main-thread error callback is posted even for a null info, after the queue
                // bookkeeping.
                ThreadDispatcher.runOnMain(ErrorCallbackTask(this, downloadInfo, error, msg, extra))
            }
            1 -> {
                val controller = target as EpisodeDownloadController
                val retrying = controller.retryKey
                val fallback = controller.fallbackKey
                // A failure of the key being retried, while a fallback exists, clears both keys
                // and starts the fallback instead of retrying.
                if (retrying != null && fallback != null &&
                    downloadInfo != null && EpisodeDownloadController.matchesKey(downloadInfo, retrying)
                ) {
                    controller.retryKey = null
                    controller.fallbackKey = null
                    if (!msg.isNullOrBlank()) {
                        AppUtils.showToast(msg)
                    }
                    controller.startKey(fallback)
                } else {
                    // Otherwise, a failure of the pending key clears it, shows the message, if
                    // any, and starts that same key again.
                    val failed = controller.pendingKey
                    if (failed != null && downloadInfo != null && controller.isSameKey(downloadInfo, failed)) {
                        controller.pendingKey = null
                        if (!msg.isNullOrBlank()) {
                            AppUtils.showToast(msg)
                        }
                        controller.startKey(failed)
                    }
                }
                EpisodeDownloadController.publish(controller)
            }
            else -> MyDownloadActivity.reloadIfActive(target as MyDownloadActivity)
        }
    }

    fun onDownloadUpdated(downloadInfo: DownloadInfo?) {
        when (kind) {
            0 -> ThreadDispatcher.runOnMain(DownloadEventTask(this, downloadInfo, 0))
            1 -> EpisodeDownloadController.publish(target as EpisodeDownloadController)
            else -> return
        }
    }

    /**
     * Receives the entries that became available for a key; on the episode controller it may pick
     * one and start it directly through the manager.
     */
    fun onDownloadPrepared(list: ArrayList<DownloadInfo>) {
        when (kind) {
            0 -> ThreadDispatcher.runOnMain(ListRunnable(3, this, list, false))
            1 -> {
                val controller = target as EpisodeDownloadController
                val retrying = controller.retryKey
                // Entries are chosen only while a retry is in progress with a fallback, a
                // non-blank retry key and a non-empty list.
                if (retrying != null) {
                    val fallback = controller.fallbackKey
                    if (fallback != null && list.isNotEmpty() && !retrying.isBlank()) {
                        // When none of the entries carries the retry key, the list belongs to
                        // another request, so the keys stay set and the handler only publishes.
                        if (list.none { it.key == retrying }) {
                            EpisodeDownloadController.publish(controller)
                            return
                        }
                        controller.retryKey = null
                        controller.fallbackKey = null
                        // Prefer the entry matching the first known track, else the first entry
                        val chosen = if (list.isEmpty()) {
                            null
                        } else {
                            val track = PlaybackSettings.tracks.getOrNull(0)
                            if (track != null) {
                                list.firstOrNull {
                                    it.definition == track.vodDefinition || it.trackIndex == track.index
                                } ?: list.firstOrNull()
                            } else {
                                list.firstOrNull()
                            }
                        }
                        if (chosen == null) {
                            controller.startKey(fallback)
                        } else {
                            // Setting pendingKey to the fallback lets later success or error
                            // events for it be matched by onDownloadSucc and onError.
                            controller.pendingKey = fallback
                            val manager = controller.manager
                            // Entries without a source are not started and entries already at
                            // status 4 are skipped, as are entries already in the downloading
                            // queue.
                            if (chosen.source != null) {
                                val status = chosen.status
                                if (status != 4) {
                                    val downloadingQueue = manager.downloadingQueue
                                    if (!downloadingQueue.contains(chosen)) {
                                        val listener = manager.listener
                                        val savePath = chosen.savePath
                                        // A status 6 entry whose saved file still exists is
                                        // reported as succeeded again instead of being downloaded
                                        // a second time.
                                        if (status == 6 && !savePath.isNullOrEmpty() && File(savePath).exists()) {
                                            listener?.onDownloadSucc(chosen)
                                        } else {
                                            val context = manager.context
                                            // When c_2.y returns false, the entry is reported as
                                            // an error with message "memory_less" and nothing
                                            // starts.
                                            if (!c_2.y(context, chosen)) {
                                                listener?.onError(chosen, ErrorCode.ERROR_UNKNOWN_ERROR, "memory_less", null)
                                            } else {
                                                // An entry with no registered downloader is reported
                                                // as an unknown error using a string resource as the
                                                // message.
                                                val downloader = manager.downloaders[chosen]
                                                if (downloader == null) {
                                                    listener?.onError(
                                                        chosen, ErrorCode.ERROR_UNKNOWN,
                                                        context.getString(2131886114), ""
                                                    )
                                                } else {
                                                    downloader.setSaveDir(manager.saveDir)
                                                    downloader.selectItem(chosen.trackIndex)
                                                    // At most three downloads run at once, the rest wait
                                                    if (downloadingQueue.size < 3) {
                                                        downloader.setOnProgressListener(DownloaderProgressListener(manager, chosen))
                                                        downloader.setOnCompletionListener(DownloaderCompletionListener(manager, chosen))
                                                        downloader.setOnErrorListener(DownloaderErrorListener(manager, chosen, downloader))
                                                        downloader.setOnErrorListener(DownloaderErrorListener(manager, chosen, downloader))
                                                        downloader.start()
                                                        listener?.onDownloadStarted(chosen)
                                                    } else if (!manager.waitingQueue.contains(chosen) && listener != null) {
                                                        listener.onDownloadWaiting(chosen)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            EpisodeDownloadController.publish(controller)
                        }
                    }
                }
                EpisodeDownloadController.publish(controller)
            }
            else -> MyDownloadActivity.reloadIfActive(target as MyDownloadActivity)
        }
    }

    fun onDownloadProgress(downloadInfo: DownloadInfo?, percent: Int) {
        when (kind) {
            0 -> {
                // Both tasks are posted on each progress tick: one to the background with code 4,
                // and one to the main thread carrying the percent.
                ThreadDispatcher.runInBackground(DownloadEventTask(this, downloadInfo, 4))
                ThreadDispatcher.runOnMain(ProgressRunnable(this, downloadInfo, percent, 1))
            }
            1 -> EpisodeDownloadController.publish(target as EpisodeDownloadController)
            else -> {
                val activity = target as MyDownloadActivity
                // Only the active tab is patched, and not during a load, because the adapter items
                // could be replaced midway.
                if (activity.currentTab == DownloadTab.ACTIVE && !activity.isLoading) {
                    val adapter = activity.getActiveAdapter()
                    val episodeVid = downloadInfo!!.vid
                    val streamKey = downloadInfo.key
                    val definition = downloadInfo.definition
                    val items = adapter.items
                    // A row matches when its vid or its key equals the event's non-blank one, and
                    // its definition matches unless the event's definition is blank.
                    val position = items.indexOfFirst {
                        val identityMatched = !episodeVid.isNullOrBlank() && it.vid == episodeVid ||
                            !streamKey.isNullOrBlank() && it.key == streamKey
                        identityMatched && (definition.isNullOrBlank() || it.definition == definition)
                    }
                    if (position < 0) return
                    val current = items[position]
                    // Example: 120 becomes 100 and -5 becomes 0 before comparing and storing.
                    val clampedProgress = percent.coerceIn(0, 100)
                    // An unchanged row is left alone, so repeated ticks with the same percent
                    // cause no rebinds.
                    if (current.progress != clampedProgress || current.status != 1) {
                        items[position] = current.copy(
                            status = 1,
                            progress = clampedProgress
                        )
                        // The payload lets the adapter refresh only the progress part of the row
                        // instead of a full rebind.
                        adapter.notifyItemChanged(position, "download_progress")
                    }
                }
            }
        }
    }

    fun onDownloadStarted(downloadInfo: DownloadInfo?) {
        when (kind) {
            0 -> {
                val manager = target as DownloadTaskManager
                val downloadingQueue = manager.downloadingQueue
                // The contains check avoids duplicates, yet throws for a null info when it is not
                // already queued.
                if (!downloadingQueue.contains(downloadInfo)) {
                    downloadingQueue.add(downloadInfo!!)
                }
                manager.preparedQueue.remove(downloadInfo)
                manager.stoppedQueue.remove(downloadInfo)
                manager.completedQueue.remove(downloadInfo)
                manager.waitingQueue.remove(downloadInfo)
                downloadInfo!!.status = 4
                // Status 4 is set before the background task (code 4) and the main-thread event
                // (code 3) are posted, so both see the started state.
                ThreadDispatcher.runInBackground(TaskRunnable(4, this, downloadInfo))
                ThreadDispatcher.runOnMain(DownloadEventTask(this, downloadInfo, 3))
            }
            1 -> {
                val controller = target as EpisodeDownloadController
                EpisodeDownloadController.syncStatus(controller, downloadInfo)
                EpisodeDownloadController.publish(controller)
            }
            else -> MyDownloadActivity.reloadIfActive(target as MyDownloadActivity)
        }
    }

    fun onDownloadStop(downloadInfo: DownloadInfo?) {
        when (kind) {
            0 -> {
                val manager = target as DownloadTaskManager
                val stoppedQueue = manager.stoppedQueue
                // Stopped entries keep their place in waiting and completed queues; only the
                // downloading and prepared queues are cleared.
                if (!stoppedQueue.contains(downloadInfo)) {
                    stoppedQueue.add(downloadInfo!!)
                }
                manager.downloadingQueue.remove(downloadInfo)
                manager.preparedQueue.remove(downloadInfo)
                downloadInfo!!.status = 5
                // Persistence here goes through DownloadInfoTask on a background thread instead of
                // a direct persist call.
                ThreadDispatcher.runInBackground(DownloadInfoTask(downloadInfo, 0))
                ThreadDispatcher.runOnMain(DownloadEventTask(this, downloadInfo, 1))
            }
            1 -> EpisodeDownloadController.publish(target as EpisodeDownloadController)
            else -> MyDownloadActivity.reloadIfActive(target as MyDownloadActivity)
        }
    }

    fun onDownloadWaiting(downloadInfo: DownloadInfo?) {
        when (kind) {
            0 -> {
                val manager = target as DownloadTaskManager
                val waitingQueue = manager.waitingQueue
                // Status 3 is set and the main-thread event uses code 5; stopped and completed
                // queues are left untouched.
                if (!waitingQueue.contains(downloadInfo)) {
                    waitingQueue.add(downloadInfo!!)
                }
                manager.preparedQueue.remove(downloadInfo)
                manager.downloadingQueue.remove(downloadInfo)
                downloadInfo!!.status = 3
                ThreadDispatcher.runOnMain(DownloadEventTask(this, downloadInfo, 5))
            }
            1 -> {
                val controller = target as EpisodeDownloadController
                EpisodeDownloadController.syncStatus(controller, downloadInfo)
                EpisodeDownloadController.publish(controller)
            }
            else -> MyDownloadActivity.reloadIfActive(target as MyDownloadActivity)
        }
    }

}
