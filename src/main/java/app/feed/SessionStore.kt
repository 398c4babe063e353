/*
 * Keeps feed sessions in an in-memory map backed by the JSON files that saveSession writes.
 * createSession starts an empty snapshot at page 1 under a random UUID. loadSession checks memory
 * first, then the file, and rejects any session whose identity no longer matches the current one.
 */
package app.feed

import com.talvatro.tianju.ProjectApplication
import android.util.AtomicFile
import app.cover.AppUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.util.UUID

internal object SessionStore {

    private val sessions = mutableMapOf<String, FeedStateHolder>()
    internal val gson = Gson()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val saveJobs = mutableMapOf<String, Job>()
    internal val feedCacheDir = File(ProjectApplication.instance.cacheDir, "home_recommend_feed")

    /** 创建新的会话状态，并写入内存缓存。 */
    fun createSession(): FeedStateHolder {
        val feedId = UUID.randomUUID().toString()
        val snapshot = FeedSnapshot(
            records = emptyList(),
            startPage = 1,
            startId = null,
            startIndex = 0,
            hasMore = true,
            error = null
        )
        val state = FeedStateHolder(feedId, buildIdentity(), snapshot)
        sessions[feedId] = state
        return state
    }

    /** 按 feedId 读取会话状态，身份或格式不匹配时丢弃旧快照。 */
    fun loadSession(feedId: String?): FeedStateHolder? {
        // Only 36-character ids of lowercase hex digits and dashes, the shape of UUID.toString(),
        // are accepted. Anything else returns null before memory or disk is read.
        if (feedId == null || !feedId.matches(Regex("[a-f0-9-]{36}"))) return null
        sessions[feedId]?.let { cached ->
            return cached.takeIf { it.feedIdentity == buildIdentity() }
        }
        // A missing file, unreadable JSON or identity mismatch all yield null. A restored snapshot
        // is normalized before it is cached.
        val state = runCatching {
            val text = AtomicFile(File(feedCacheDir, "$feedId.json")).openRead().bufferedReader().use { reader ->
                reader.readText()
            }
            gson.fromJson(text, SavedSession::class.java)
                ?.takeIf { it.identity == buildIdentity() }
                ?.let { it.copy(snapshot = it.snapshot.normalized()) }
        }.getOrNull() ?: return null
        return FeedStateHolder(feedId, state.identity, state.snapshot).also {
            sessions[feedId] = it
        }
    }

    /** 构造会话身份，避免切换账号或语言后复用旧推荐流。 */
    private fun buildIdentity(): String {
        // Joins the base URL, language and stored user id with '|'. A change in any of them makes
        // saved sessions stale.
        return listOf(
            "https://api.demoapp.example/",
            AppUtils.getLanguage(ProjectApplication.instance),
            AppUtils.getString("useId")
        ).joinToString(separator = "|")
    }
}
