package factory

import app.download.DownloadManager
import update.DownloadTaskBuilder

/** Makes the app update download DownloadService runs from its builder. */
object DownloadTasks {
    /** The download for this builder, now the current one; null without an application. */
    fun createTask(builder: DownloadTaskBuilder): DownloadManager? {
        if (builder.application == null) return null
        return DownloadManager(builder).also { DownloadManager.current = it }
    }
}
