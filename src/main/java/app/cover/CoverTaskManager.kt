package app.cover

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Downloads covers into the cover file cache, two at a time. pending and running are keyed by
 * the cover's cache key and guarded by lock; a failed download adds one to the key's failure
 * count.
 */
object CoverTaskManager {

    private const val MAX_RUNNING = 2

    val lock = Any()
    val failureCounts = ConcurrentHashMap<String, Int>()
    val running = HashSet<String>()
    val pending = LinkedHashMap<String, CoverTask>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    /** Starts pending downloads while fewer than two run. */
    fun drain() {
        while (true) {
            val task = synchronized(lock) {
                if (running.size >= MAX_RUNNING) return
                val entry = pending.entries.firstOrNull() ?: return
                pending.remove(entry.key)
                running.add(entry.key)
                entry
            }
            scope.launch {
                val ok = try {
                    download(task.value)
                } catch (e: Exception) {
                    false
                }
                if (!ok) failureCounts.merge(task.key, 1, Int::plus)
                synchronized(lock) { running.remove(task.key) }
                drain()
            }
        }
    }

    /** Fetches the cover and moves it into place only once complete. */
    private fun download(task: CoverTask): Boolean {
        val target = SlideUpdateListener.coverFile(task.type, task.id, task.url)
        target.parentFile?.mkdirs()
        val request = Request.Builder().url(task.url)
            .header("Referer", "http://app.example")
            .header("Accept", "image/webp,image/*;q=0.8,*/*;q=0.5")
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body ?: return false
            if (!response.isSuccessful) return false
            val temp = File(target.parentFile, target.name + ".part")
            temp.outputStream().use { out -> body.byteStream().copyTo(out) }
            if (temp.length() <= 0L) {
                temp.delete()
                return false
            }
            return temp.renameTo(target)
        }
    }
}
