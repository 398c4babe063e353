package app.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talvatro.tianju.db.EpisodeDownloadEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import app.series.ui.DownloadTaskAdapter
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's episode download manager, one per process. ProjectApplication gives it the folder
 * downloads are saved in.
 */
class DownloadListener private constructor(val context: Context) {

    /** Where downloaded episodes are saved; set once the app starts. */
    var downloadPath: String = ""

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val slots = Semaphore(3)
    private val client by lazy { OkHttpClient() }
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The running downloads by their row's user and list key, so that deleting the row stops its download. */
    private val jobs = ConcurrentHashMap<String, Job>()

    /**
     * Saves the episode of row from url into downloadPath (the app's files folder until it is
     * set), at most three at a time. The row is stored as downloading at once, its progress kept
     * current, and it ends finished with its file and size, or failed with the partial file
     * removed. The listeners hear of progress, success and failure on the main thread.
     */
    fun enqueue(row: EpisodeDownloadEntity, url: String) {
        val dao = ServiceLocator.episodeDownloadDao()
        jobs[row.userId + DownloadTaskAdapter.keyOf(DownloadItem.from(row))] = scope.launch {
            dao.save(row)
            slots.withPermit {
                val folder = File(downloadPath.ifEmpty { context.filesDir.path }).apply { mkdirs() }
                val file = File(folder, "${row.userId}_${row.episodeId}_${row.quality}.${row.format}")
                try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                        val body = response.body ?: throw IOException("empty body")
                        val total = body.contentLength()
                        var done = 0L
                        var percent = 0
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(64 * 1024)
                                while (true) {
                                    ensureActive()
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    done += read
                                    val now = if (total > 0) (done * 100 / total).toInt() else 0
                                    if (now != percent) {
                                        percent = now
                                        dao.save(row.copy(downProgress = now))
                                        notify { it.onDownloadProgress(DownloadItem.from(row), now) }
                                    }
                                }
                            }
                        }
                    }
                    val finished = row.copy(
                        downStatus = DownloadItem.STATUS_DONE, downProgress = 100, filePath = file.path,
                        fileSize = file.length(), updatedAt = System.currentTimeMillis(),
                    )
                    dao.save(finished)
                    notify { it.onDownloadSucc(DownloadItem.from(finished)) }
                } catch (e: Exception) {
                    file.delete()
                    if (e is CancellationException) throw e
                    val failed = row.copy(downStatus = DownloadItem.STATUS_FAILED, updatedAt = System.currentTimeMillis())
                    dao.save(failed)
                    notify { it.onError(DownloadItem.from(failed), e.message) }
                }
            }
        }
    }

    private fun notify(event: (DownloadEventDispatcher) -> Unit) {
        mainHandler.post { listeners.toList().forEach(event) }
    }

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
        rows.forEach { row -> jobs.remove(row.userId + DownloadTaskAdapter.keyOf(DownloadItem.from(row)))?.let { runBlocking { it.cancelAndJoin() } } }
        // Read again: a download that ended before its cancel has saved its file's path since.
        dao.findByUser(userId).filter { row -> rows.any { it.episodeId == row.episodeId } }
            .forEach { if (it.filePath.isNotEmpty()) File(it.filePath).delete() }
        dao.deleteEpisodes(userId, rows.map { it.episodeId }.distinct())
        notify { it.onDownloadDeleted(DownloadItem.from(rows.first())) }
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
