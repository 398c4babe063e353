/*
 * Reacts to the agreement URL lookup. Kind 0 receives the URL, appends the current language tag as
 * a lang query parameter and loads the page in the web view. Any other kind dismisses the
 * agreement, shows a load failure and closes the screen.
 */
package app.ui.callbacks

import android.net.Uri
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.cover.AppUtils

class AgreementWebCallback(
    private val activity: AgreementWebActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> { // load URL
                val url = value as String
                // The tag is URI-encoded, so reserved characters in it cannot break the query
                // string.
                val loadUrl = url + (if (url.contains('?')) "&" else "?") + "lang=" + Uri.encode(AppUtils.getLanguageTag(activity))
                activity.pageLoaded = true
                
                activity.binding.webView.apply {
                    JSHookAop.loadUrl(this, loadUrl)
                    loadUrl(loadUrl)
                }
            }
            else -> { // load failed
                activity.hideLoading()
                AppUtils.showToast(activity.getString(R.string.load_failed))
                activity.finish()
            }
        }
    }
}
