/*
 * Runs one of three creator web page actions, chosen by the type fixed at construction. It either
 * loads a URL with the current language appended, shows a server error and closes, or handles back
 * navigation.
 */
package app.ui.callbacks

import android.net.Uri
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import app.cover.AppUtils

class CreatorWebCallback(
    private val activity: CreatorWebActivity,
    private val type: Int,
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // Type 0 expects a String, so any other value makes this cast throw.
                val url = value as String
                val language = AppUtils.getCurrentLanguage(activity)
                activity.loadUrl(url + (if (url.contains('?')) "&" else "?") + "lang=" + Uri.encode(language))
                return
            }
            1 -> {
                activity.hideLoading()
                AppUtils.showToast(activity.getString(R.string.server_error_text))
                activity.finish()
                return
            }
            else -> {
                activity.handleBack()
                return
            }
        }
    }
}
