/*
 * Dispatches customer service web actions by the type fixed at construction. It loads a URL, shows
 * a server error and closes, or goes back or closes.
 */
package app.ui.callbacks

import android.net.Uri
import android.webkit.WebView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.cover.AppUtils

class CustomServiceWebCallback(
    private val activity: CustomServiceWebActivity,
    private val type: Int,
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val url = value as String
                // For kf_url, the {token} and {lang} placeholders take the URL-encoded saved token
                // and language tag, and a millisecond timestamp is appended. For example, x={lang}
                // with tag en becomes x=en&t= followed by the current millis.
                val finalUrl = if (activity.configKey == "kf_url") {
                    val token = Uri.encode(AppUtils.getPreference("Token"))
                    val language = Uri.encode(AppUtils.getLanguageTag(activity))
                    val query = url
                        .replace("{token}", token)
                        .replace("{lang}", language)
                    "$query&t=${System.currentTimeMillis()}"
                } else {
                    url
                }

                // loaded is set before loading begins, and both JSHookAop.loadUrl and the
                // WebView's loadUrl receive the same final URL.
                activity.webLoaded = true
                val webView: WebView = activity.binding.webView
                JSHookAop.loadUrl(webView, finalUrl)
                webView.loadUrl(finalUrl)
                return
            }
            1 -> {
                activity.hideLoading()
                AppUtils.showToast(activity.getString(R.string.server_error_text))
                activity.finish()
                return
            }
            else -> {
                activity.goBackOrFinish()
                return
            }
        }
    }
}
