/*
 * Returns the cached cover file if CoverFileStore has one. Otherwise it returns the url string, or
 * null when the url is blank. On a miss with an id and an http url, it also queues at most one
 * download per cache key.
 */
package app.feed2

import kotlinx.coroutines.CoroutineScope

internal class ProfileFetchJob(
    private val request: ProfileRequestKey
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val type = request.type
        val id = request.id ?: ""
        val url = request.url ?: ""
        val file = CoverFileStore.findCachedFile(type, id, url)
        file?.absolutePath
        if (file == null && id.isNotBlank() && url.isNotBlank()) {
            // queue a download unless it is cached, already queued or has reached the attempt limit
            if (id.isNotBlank() && url.isNotBlank() &&
                url.startsWith("http") && CoverFileStore.findCachedFile(type, id, url) == null
            ) {
                val key = CoverFileStore.cacheKey(type, id)
                // Only keys with fewer than 2 recorded attempts qualify: counts 0 and 1 pass, and
                // 2 or more stop further tries.
                if ((CoverDownloadQueue.attemptCounts[key] ?: 0) < 2) {
                    // The check and the insert share one lock, so two callers can't both queue the
                    // same key.
                    val queued = synchronized(CoverDownloadQueue.lock) {
                        if (!CoverDownloadQueue.activeKeys.contains(key) &&
                            !CoverDownloadQueue.pendingTasks.containsKey(key)
                        ) {
                            CoverDownloadQueue.pendingTasks[key] = CoverDownloadTask(type, id, url)
                            true
                        } else {
                            false
                        }
                    }
                    if (queued) {
                        // The queue is drained only after a new task was actually added.
                        CoverDownloadQueue.drainQueue()
                    }
                }
            }
        }
        return file ?: if (url.isBlank()) null else url
    }
}
