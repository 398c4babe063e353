/*
 * Builds memory cache keys for image requests, with the rule chosen by kind; it returns null when
 * the key does not fit the rule.
 */
package app.imagekeys

import android.content.res.Configuration
import app.imagerequest.CacheOptions
import app.imagerequest.CallbackHolder
import app.imaging.ImageUri
import app.imaging.ImageUtils
import app.paths.PathUtils

class ImageCacheKeyer(
    val kind: Int
) {
    fun keyFor(
        key: Any?,
        holder: CallbackHolder
    ): String? {
        when (kind) {
            0 -> {
                if ((key as ImageUri).scheme != "android.resource") return null
                // Appending the night-mode bits keeps the day and night versions of a resource
                // apart.
                return key.toString() + ":" + (holder.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            }

            1 -> {
                val scheme = (key as ImageUri).scheme
                if (!((scheme == null || scheme == "file") && key.path != null)) return null
                if (key.scheme == "file" && ImageUtils.pathSegments(key).firstOrNull() == "android_asset") return null
                // A local file gets a key only when it is not an asset and the disk-cache option
                // is on.
                if (!(ImageUtils.getOption(holder, CacheOptions.USE_DISK) as Boolean)) return null
                val path = ImageUtils.filePath(key)
                if (path == null) return null
                val version: Long? = holder.cache.lookup(PathUtils.source(path, false)).value
                // The looked-up version is appended to the uri, so the key reads uri-null when the
                // lookup gives no value.
                return key.toString() + "-" + version
            }

            else -> return (key as ImageUri).value
        }
    }
}
