/*
 * Adapts a delegate t_2 to three kinds of model chosen by type: strings become Uris, URLs are
 * wrapped in i, and any other model must already be an i whose headers are rewritten. Both a() and
 * b() branch on the same type, so it must match the models passed in.
 */
package app.loader

import A1.i
import A1.s_2
import A1.t_2
import android.net.Uri
import android.text.TextUtils
import java.io.File
import java.net.URL
import lambdas.ClickHandler

/**
 * 按 [type] 包装 [delegate]：
 *  - [MODEL_STRING]：把字符串解析成 Uri（以 '/' 开头或没有 scheme 时当作本地文件）后交给 delegate
 *  - [MODEL_URL]：把 URL 包成 [i] 后交给 delegate
 *  - 其余：去掉原有的 Referer Header，换成固定的 Referer 后交给 delegate
 */
class ModelLoaderAdapter(
    @JvmField val delegate: t_2,
    @JvmField val type: Int
) : t_2 {

    /**
     * String and URL adapters accept every model here; string models are checked later in b()
     * through delegate.a(uri).
     */
    override fun a(model: Any): Boolean = when (type) {
        MODEL_STRING -> true
        MODEL_URL -> true
        else -> delegate.a(model as i)
    }

    override fun b(
        model: Any,
        width: Int,
        height: Int,
        options: u1.i
    ): s_2? {
        when (type) {
            MODEL_URL -> {
                // 把 URL 包成 i 后交给 delegate
                val glideUrl = i(model as URL)
                return delegate.b(glideUrl, width, height, options)
            }
            MODEL_STRING -> {
                // 以 '/' 开头或没有 scheme 的字符串按本地文件处理
                val rawString = model as String
                // For example, "/sdcard/a.jpg" and "img/a.jpg" (no scheme) both become file Uris,
                // "content:x" keeps its parsed form, and an empty string gives null, so b()
                // returns null without calling the delegate.
                val uri: Uri? = if (TextUtils.isEmpty(rawString)) {
                    null
                } else if (rawString[0] == '/') {
                    Uri.fromFile(File(rawString))
                } else {
                    val parsed = Uri.parse(rawString)
                    if (parsed.scheme == null) Uri.fromFile(File(rawString)) else parsed
                }
                return if (uri == null || !delegate.a(uri)) {
                    null
                } else {
                    delegate.b(uri, width, height, options)
                }
            }
            else -> {
                // 其余类型：去掉原有的 Referer，换成固定的 Referer
                val original = model as i
                // Keys containing "Referer" in any letter case, such as "x-referer-id", are
                // dropped, so the single fixed Referer added after them is the only one.
                val newHeaders = original.b.e().entries
                    .filterNot { (it.key as String).contains("Referer", true) }
                    .associate { it.key to it.value } +
                        ("Referer" to "http://media.example")
                val replaced = i(original.d(), ClickHandler(newHeaders, 5))
                return delegate.b(replaced, width, height, options)
            }
        }
    }

    companion object {
        /** 字符串路径 */
        const val MODEL_STRING = 0

        /** URL */
        const val MODEL_URL = 1
    }
}
