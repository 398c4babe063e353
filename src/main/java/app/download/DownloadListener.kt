package app.download

import android.content.Context
import app.series.ui.DownloadTaskAdapter
import java.io.File

/**
 * The app's episode download manager, one per process. ProjectApplication gives it the folder
 * downloads are saved in.
 */
class DownloadListener private constructor(val context: Context) {

    /** Where downloaded episodes are saved; set once the app starts. */
    var downloadPath: String = ""

    /** The screens that follow download events: the download screen while it is resumed. */
    val listeners = mutableListOf<DownloadEventDispatcher>()

    /**
     * Deletes, files included, the signed-in user's downloads that a list selection key names:
     * a series key of the completed list (every episode of that series) or an episode key of the
     * active list (that episode). True when something was deleted; the listeners then hear of it.
     */
    fun deleteTask(key: String): Boolean {
        val userId = ServiceLocator.currentUserId()
        if (userId.isBlank()) return false
        val dao = ServiceLocator.episodeDownloadDao()
        val rows = dao.findByUser(userId).filter {
            DownloadRepository.seriesKey(it) == key || DownloadTaskAdapter.keyOf(DownloadItem.from(it)) == key
        }
        if (rows.isEmpty()) return false
        rows.forEach { if (it.filePath.isNotEmpty()) File(it.filePath).delete() }
        dao.deleteEpisodes(userId, rows.map { it.episodeId }.distinct())
        listeners.toList().forEach { it.onDownloadDeleted(DownloadItem.from(rows.first())) }
        return true
    }

    companion object {
        @Volatile
        private var instance: DownloadListener? = null

        /** The manager, created on first use with the application context. */
        @JvmStatic
        fun getInstance(context: Context): DownloadListener =
            instance ?: synchronized(this) {
                instance ?: DownloadListener(context.applicationContext).also { instance = it }
            }

        /** The manager for this context, as getInstance. */
        @JvmStatic
        fun from(context: Context): DownloadListener? = getInstance(context)
    }
}
