/*
 * Adapts string, URL and GlideUrl models for a delegate Glide loader, picking the conversion by
 * kind: 0 turns a path or URI string into a Uri, 1 wraps a URL in a GlideUrl, and any other kind
 * rebuilds the GlideUrl with a fixed Referer header.
 */
package app.model

import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.ModelLoader
import java.io.File
import java.net.URL

class CompositeModelLoader(
    private val delegate: ModelLoader<Any, Any>,
    private val kind: Int,
) : ModelLoader<Any, Any> {
    override fun buildLoadData(model: Any, width: Int, height: Int, options: Options): ModelLoader.LoadData<Any>? = when (kind) {
        0 -> (model as String).takeIf { !TextUtils.isEmpty(it) }?.let { raw ->
            val uri = if (raw[0] == '/') Uri.fromFile(File(raw)) else Uri.parse(raw).let { if (it.scheme == null) Uri.fromFile(File(raw)) else it }
            uri?.takeIf { delegate.handles(it) }
                ?.let { delegate.buildLoadData(it, width, height, options) }
        }
        1 -> delegate.buildLoadData(GlideUrl(model as URL), width, height, options)
        else -> (model as GlideUrl)
            .let { readyCheck ->
                // Drop any existing Referer header and send the fixed one instead
                val refererKey = "Referer"
                // The match ignores case, so a referer key in any casing is dropped before the
                // fixed one is added.
                val sourceHeaders = readyCheck.headers.filterKeys { !it.equals(refererKey, ignoreCase = true) }
                delegate.buildLoadData(
                    GlideUrl(readyCheck.toStringUrl(), Headers { sourceHeaders + (refererKey to "http://media.example") }),
                    width,
                    height,
                    options,
                )
            }
    }

    /**
     * Kinds 0 and 1 accept every model; an empty string or a Uri the delegate rejects only fails
     * later, when buildLoadData returns null.
     */
    override fun handles(model: Any): Boolean = when (kind) {
        0 -> true
        1 -> true
        else -> delegate.handles(model as GlideUrl)
    }
}
