package app.cover

import T5.G_2
import V0.j_2
import V0.l_2
import a6.d_2
import d1.e_2
import d1.p_2

object RiskInterceptor : j_2 {
    override suspend fun a(chain: l_2) =
        run {
            // Requests whose data is not a CoverFetchKey pass through unchanged.
            val key = chain.d.b as? CoverFetchKey ?: return@run chain.c()

            val localCover =
                G_2.n(d_2.b) {
                    val id = key.id ?: ""
                    val url = key.url ?: ""
                    SlideUpdateListener.cachedImageForOpen(key.type, id, url).also {
                        it?.absolutePath
                        // A download is queued only with no cached file, a non-blank id and an
                        // http url. The cache is checked once more just before queuing.
                        if (it == null && !id.isBlank() && !url.isBlank() &&
                            url.startsWith("http") && SlideUpdateListener.cachedImageForOpen(key.type, id, url) == null
                        ) {
                            // Queue a download unless the cover is already queued or running, or its count has reached 2
                            val taskKey = SlideUpdateListener.cacheKey(key.type, id)
                            // Covers with two or more recorded failures are never queued again.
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
                                if (queued) CoverTaskManager.drain()
                            }
                        }
                    } ?: url.ifBlank { null }
                }
            // Fails with p_2 when there is neither a cached file nor a url.
            val data = localCover ?: throw p_2()
            val builder = e_2(chain.d, chain.d.a)
            builder.c = data
            CoverLoader.addReferer(builder, data)
            val request = builder.a()
            val index = chain.c
            if (index > 0) {
                chain.a(request, chain.b[index - 1])
            }
            l_2.b(chain, 0, request, 5).c()
        }
}
