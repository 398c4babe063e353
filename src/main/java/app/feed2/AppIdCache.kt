/*
 * Computes an id once per process from d_2.y and returns the same cached string to every later
 * caller.
 */
package app.feed2

import android.content.Context
import com.bumptech.glide.d_2

object AppIdCache {
    @Volatile
    private var cachedId: String? = null

    fun getId(context: Context): String {
        // Lock-free fast path; @Volatile makes a value stored by another thread visible here.
        cachedId?.let { return it }
        return synchronized(this) {
            // Re-checks inside the lock so threads that waited on the first computation reuse its
            // result.
            cachedId ?: run {
                val id = runCatching {
                    d_2.y(context.applicationContext)
                }.getOrNull()?.trim().orEmpty()
                // A thrown exception, a null result and a whitespace-only result all become "0".
                // That "0" is cached as well, so no later call retries.
                val finalId = if (id.isBlank()) "0" else id
                cachedId = finalId
                finalId
            }
        }
    }
}
