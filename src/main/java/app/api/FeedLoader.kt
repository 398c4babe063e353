package app.api

import android.util.Log
import app.cover.AppUtils
import com.google.gson.Gson
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

/**
 * Loads the parts of the home episode page and keeps the last page in the preferences as JSON,
 * so it can be shown before the server answers, or in place of a part that failed.
 */
internal object FeedLoader {
    private const val CACHE_KEY = "home_episode_cache"
    private val gson = Gson()

    /**
     * The cached page of this scope's identity; null when none is stored, it can't be read, or it
     * was saved for another identity.
     */
    fun readCache(scope: CreatorScope): HomeEpisodeCacheBean? {
        val json = AppUtils.getStringPref(CACHE_KEY)
        if (json.isBlank()) return null
        return runCatching { gson.fromJson(json, HomeEpisodeCacheBean::class.java) }.getOrNull()
            ?.takeIf { it.identity == scope.clientCreator }
    }

    /**
     * Runs fetch. On a successful reply the payload is merged into the cached page by onSuccess,
     * the page is stored and the payload returned; any failure is logged under reason and gives
     * null.
     */
    suspend fun <T> load(
        reason: String,
        request: CreatorScope,
        fetch: suspend () -> BaseResponse<T>,
        onSuccess: (HomeEpisodeCacheBean, T) -> Any,
    ): T? {
        val data = try {
            ApiClient.requireBusiness(coroutineScope { runFetch(fetch) })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("FeedLoader", "$reason load failed", e)
            ErrorLogLambda(e)
            return null
        }
        // Banners and sections finish in any order, so each read, merge and write holds the lock:
        // neither part overwrites the other.
        synchronized(this) {
            val page = readCache(request) ?: HomeEpisodeCacheBean(identity = request.clientCreator)
            val merged = onSuccess(page, data) as HomeEpisodeCacheBean
            AppUtils.putStringPref(CACHE_KEY, gson.toJson(merged))
        }
        return data
    }
}
