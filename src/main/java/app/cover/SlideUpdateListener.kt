package app.cover

import com.talvatro.tianju.ProjectApplication
import java.io.File

/**
 * The cover file cache: one file per series cover under the app's files dir, named by the cover's
 * cache key and the hash of its url, so a changed url is a miss.
 */
object SlideUpdateListener {

    /** The key of a series cover: its kind and id, e.g. "manju_1024". */
    fun cacheKey(type: ErrorType, id: String): String = type.name.lowercase() + "_" + id

    fun coverDir(): File = File(ProjectApplication.instance.filesDir, "covers")

    /** Where the cover of this id and url is kept. */
    fun coverFile(type: ErrorType, id: String, url: String): File =
        File(coverDir(), cacheKey(type, id) + "_" + Integer.toHexString(url.hashCode()))

    /** The cached, non-empty cover file of this id and url, or null. */
    fun cachedImageForOpen(type: ErrorType, id: String, url: String): File? {
        if (id.isBlank() || url.isBlank()) return null
        val file = coverFile(type, id, url)
        return file.takeIf { it.isFile && it.length() > 0L }
    }
}
