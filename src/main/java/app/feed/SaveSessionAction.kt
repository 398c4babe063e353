/*
 * Writes a feed session's snapshot as JSON to the cache directory, one file per feedId. Each call
 * cancels the pending save for the same id. With non-immediate saves delayed 300 ms, only the last
 * call in that window writes. The write goes through AtomicFile and is rolled back on failure.
 */
package app.feed

import android.util.AtomicFile
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.io.File

/** 将推荐流状态写入磁盘缓存，非立即模式下先延迟 300ms。 */
internal fun SessionStore.saveSession(session: FeedStateHolder, immediate: Boolean) {
    val state = SavedSession(
        identity = session.feedIdentity,
        snapshot = session.getSnapshot()
    )
    val sessionId = session.feedId
    saveJobs.remove(sessionId)?.cancel()
    saveJobs[sessionId] = scope.launch {
        if (!immediate) delay(300L)
        synchronized(session) {
            runCatching {
                ensureActive()
                feedCacheDir.mkdirs()
                val file = AtomicFile(File(feedCacheDir, "$sessionId.json"))
                val stream = file.startWrite()
                try {
                    stream.write(gson.toJson(state).toByteArray(Charsets.UTF_8))
                    file.finishWrite(stream)
                } catch (throwable: Exception) {
                    file.failWrite(stream)
                    throw throwable
                }
            }
        }
    }
}
