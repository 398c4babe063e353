package storage

import android.content.Context
import java.io.File

object StorageUtils {

    /**
     * The folder the player caches video in: "video_cache" under the app's external cache when
     * it is mounted, else under its internal cache. Null when the folder cannot be made.
     */
    @JvmStatic
    fun getVideoCacheDir(context: Context): File? {
        val base = context.externalCacheDir ?: context.cacheDir ?: return null
        val dir = File(base, "video_cache")
        return if (dir.isDirectory || dir.mkdirs()) dir else null
    }
}
