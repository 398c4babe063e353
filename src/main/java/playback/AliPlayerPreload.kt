package playback

import android.util.Log
import com.aliyun.loader.MediaLoader
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * Preloads the start of the episodes after the current one into the player's local cache through
 * the shared MediaLoader, so the next pages start at once. Lock on the instance to change it.
 */
class AliPlayerPreload {

    @JvmField
    var mediaLoader: MediaLoader? = null

    /** The page the window starts from, or -1 before the first moveTo. */
    @JvmField
    var currentIndex = -1

    @JvmField
    val episodes: MutableList<SeriesEpisodeList> = ArrayList()

    /** Ids of the episodes whose start is in the cache. */
    @JvmField
    val loadedIds: MutableSet<String> = HashSet()

    /** Loads under way: url to episode id. */
    private val loading = HashMap<String, String>()

    /**
     * Moves the window to index: loads still under way for episodes outside the next PRELOAD_COUNT
     * are cancelled, and those not yet cached are loaded.
     */
    fun moveTo(index: Int) {
        if (index == currentIndex) return
        currentIndex = index
        val loader = mediaLoader ?: return
        val wanted = HashMap<String, String>()
        for (i in index + 1..index + PRELOAD_COUNT) {
            val episode = episodes.getOrNull(i) ?: break
            val url = FeedItemState.playUrlOf(episode) ?: continue
            if (!loadedIds.contains(episode.episodeId)) wanted[url] = episode.episodeId
        }
        for (url in loading.keys.toList()) {
            if (!wanted.containsKey(url)) {
                loading.remove(url)
                loader.cancel(url)
            }
        }
        for ((url, id) in wanted) {
            if (loading.put(url, id) == null) {
                Log.i(TAG, "[API][LOAD][$id]")
                loader.load(url, PRELOAD_DURATION_MS)
            }
        }
    }

    /** Cancels every load under way. */
    fun cancelAll() {
        val loader = mediaLoader
        for (url in loading.keys) loader?.cancel(url)
        loading.clear()
    }

    fun onLoadCompleted(url: String) {
        synchronized(this) {
            loading.remove(url)?.let { loadedIds.add(it) }
        }
    }

    fun onLoadEnded(url: String) {
        synchronized(this) {
            loading.remove(url)
        }
    }

    companion object {
        const val TAG = "[AUI]AliPlayerPreload"
        const val PRELOAD_COUNT = 2
        const val PRELOAD_DURATION_MS = 5000L
    }
}
