/*
 * Keeps home recommendation feed sessions, each keyed by a random UUID, in memory and as JSON
 * files in the cache directory. createSession registers a fresh empty snapshot. loadSession checks
 * the in-memory map before reading the file, and both paths reject a session whose identity no
 * longer matches the current identity string. saveSession writes a session's current state on a
 * background IO scope, cancelling any earlier pending write for the same id.
 */
package app.api

import com.talvatro.tianju.ProjectApplication
import android.util.AtomicFile
import app.cover.AppUtils
import com.google.gson.Gson
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal object HomeFeedSessions {
    private val gson = Gson()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sessionMap = linkedMapOf<String, SeriesViewModel>()
    // 使用 AtomicFile 保存状态：先写入临时文件再替换目标文件，
    // 写入失败时保留原来的文件。
    private val cacheDir = File(ProjectApplication.instance.cacheDir, "home_recommend_feed")

    fun createSession(): SeriesViewModel {
        return SeriesViewModel(UUID.randomUUID().toString(), buildIdentity(), HomeRecommendFeedSnapshot(emptyList(), 1, null, 0, true, null))
            .also { sessionMap[it.id] = it }
    }

    fun loadSession(id: String?): SeriesViewModel? {
        // Only 36-character strings of lowercase hex digits and dashes pass, which is the form
        // createSession produces, so the id stays usable as a file name.
        if (id == null || !Regex("[a-f0-9-]{36}").matches(id)) return null
        // An in-memory session whose identity has changed returns null and is not reloaded from
        // disk.
        sessionMap[id]?.let { return it.takeIf { current -> current.identity == buildIdentity() } }
        // A missing file or a read or parse failure gives null.
        val saved = runCatching {
            val file = AtomicFile(File(cacheDir, "$id.json"))
            gson.fromJson(file.openRead().bufferedReader().use { it.readText() }, SavedSession::class.java)
        }.getOrNull() ?: return null
        if (saved.identity != buildIdentity()) return null
        return SeriesViewModel(id, saved.identity, saved.snapshot.normalized()).also { sessionMap[id] = it }
    }

    fun saveSession(session: SeriesViewModel, immediate: Boolean) {
        // The state is captured at call time, before any delay.
        val saved = SavedSession(session.identity, session.currentState)

        // 取消同一会话尚未完成的保存任务，只写入最新状态；
        // 非立即保存时先延迟 300ms，合并连续的更新。
        saveJobs.remove(session.id)?.cancel()
        saveJobs[session.id] = scope.launch {
            if (!immediate) delay(300L)
            // Locking on the session keeps two writes for the same session from overlapping.
            synchronized(session) {
                runCatching {
                    // Stops the write if a newer save cancelled this job during the delay.
                    ensureActive()
                    cacheDir.mkdirs()
                    val file = AtomicFile(File(cacheDir, "${session.id}.json"))
                    val out = file.startWrite()
                    try {
                        out.write(gson.toJson(saved).toByteArray(Charsets.UTF_8))
                        file.finishWrite(out)
                    } catch (error: Exception) {
                        file.failWrite(out)
                        throw error
                    }
                }
            }
        }
    }

    private val saveJobs = linkedMapOf<String, Job>()

    /**
     * Joins the base URL, language and user id with "|", so a change in any of them makes stored
     * sessions fail the identity check.
     */
    fun buildIdentity() = listOf("https://api.streaming.example/", AppUtils.getLanguage(ProjectApplication.instance), AppUtils.getStringPref("useId")).joinToString("|")
}
