/*
 * Coil interceptor that turns a CoverFetchKey into concrete image data. It uses the locally cached
 * file if one exists, and otherwise the key's URL. When there is no cached file and the key has an
 * id and an http URL, it first queues a download task in CoverTaskManager. Requests whose data is
 * not a CoverFetchKey pass through unchanged.
 */
package app.cover

import coil3.intercept.Interceptor
import coil3.request.ImageResult
import coil3.request.NullRequestDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RiskInterceptor : Interceptor {
    override suspend fun intercept(chain: Interceptor.Chain): ImageResult =
        run {
            val key = chain.request.data as? CoverFetchKey ?: return@run chain.proceed()

            // Yields the cached file when found, else the URL string, else null when the URL is
            // blank. For example, an uncached key with an http URL yields that URL after queueing
            // its download.
            val localCover =
                withContext(Dispatchers.IO) {
                    // Null id or url become empty strings, so the lookup and the blank checks
                    // treat missing and empty alike.
                    val id = key.id ?: ""
                    val url = key.url ?: ""
                    SlideUpdateListener.cachedImageForOpen(key.type, id, url).also {
                        it?.absolutePath
                        if (it == null && !id.isBlank() && !url.isBlank() &&
                            url.startsWith("http") && SlideUpdateListener.cachedImageForOpen(key.type, id, url) == null
                        ) {
                            // Queue a download unless the cover is already queued or running, or its count has reached 2
                            val taskKey = SlideUpdateListener.cacheKey(key.type, id)
                            // A cover whose failure count has reached 2 is not queued again. A
                            // cover with no recorded count counts as 0.
                            if ((CoverTaskManager.failureCounts[taskKey] ?: 0) < 2) {
                                val queued =
                                    synchronized(CoverTaskManager.lock) {
                                        if (!CoverTaskManager.running.contains(taskKey) &&
                                            !CoverTaskManager.pending.containsKey(taskKey)
                                        ) {
                                            CoverTaskManager.pending[taskKey] = CoverTask(key.type, id, url)
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                // drain runs outside the lock, and only when this call inserted
                                // the task.
                                if (queued) CoverTaskManager.drain()
                            }
                        }
                    } ?: url.ifBlank { null }
                }
            // With neither a cached file nor a URL, the request fails with
            // NullRequestDataException.
            val data = localCover ?: throw NullRequestDataException()
            val builder = chain.request.newBuilder(chain.request.context)
            builder.data(data)
            CoverLoader.addReferer(builder, data)
            val request = builder.build()
            chain.withRequest(request).proceed()
        }
}
