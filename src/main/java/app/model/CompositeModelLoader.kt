package app.model

import A1.t_2
import android.net.Uri
import android.text.TextUtils
import R.MultiListener
import app.login.LoaderOptions
import java.io.File
import java.net.URL
import kotlin.text.k

class CompositeModelLoader(
    private val delegate: t_2<Any, Any>,
    private val kind: Int,
) : t_2<Any, Any> {
    /**
     * The kind picks the model type: 0 takes a path or URI string, 1 a URL, and any other value a
     * PlayerReadyCheck. A mismatched model throws ClassCastException.
     */
    override fun b(model: Any, width: Int, height: Int, options: LoaderOptions): LoadResult<Any>? = when (kind) {
        // A null or empty string yields null and nothing is loaded.
        0 -> (model as String).takeIf { !TextUtils.isEmpty(it) }?.let { raw ->
            val uri = if (raw[0] == '/') Uri.fromFile(File(raw)) else Uri.parse(raw).let { if (it.scheme == null) Uri.fromFile(File(raw)) else it }
            uri?.takeIf { delegate.a(it) }
                ?.let { delegate.b(it, width, height, options) }
        }
        1 -> delegate.b(PlayerReadyCheck(model as URL), width, height, options)
        else -> (model as PlayerReadyCheck)
            .let { readyCheck ->
                // Drop any existing Referer header and send the fixed one instead
                val refererKey = "Referer"
                val sourceHeaders = readyCheck.headers.getHeaders().filterKeys { !k(it, refererKey) }
                delegate.b(
                    PlayerReadyCheck(readyCheck.urlString(), MultiListener(sourceHeaders + (refererKey to "http://media.example"), 5)),
                    width,
                    height,
                    options,
                )
            }
    }

    /**
     * Kinds 0 and 1 accept every model; other kinds ask the delegate.
     */
    override fun a(model: Any): Boolean = when (kind) {
        0 -> true
        1 -> true
        else -> delegate.a(model as PlayerReadyCheck)
    }
}
