/*
 * Passes WebView chrome events to one of three host activities, chosen by the id given at
 * construction. Progress events hide that activity's loading view. File chooser requests are
 * handled only for id 2: the WebView callback is stored on the activity, and the activity's
 * launcher is started so the result can come back through that stored callback.
 */
package app.ui.callbacks

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity

/**
 * Activity 上的 WebChromeClient（进度改变、文件选择）
 */
class ActivityWebChromeClient(private val activity: BaseActivity, val id: Int) : WebChromeClient() {
    /**
     * Two conditions must both hold: the activity's own loaded flag and progress of 100. Progress
     * 100 alone leaves the loading view up while the flag is still false.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        when (id) {
            0 -> {
                // The cast throws ClassCastException if id 0 is paired with another activity type;
                // the same holds in each branch.
                val current: AgreementWebActivity = activity as AgreementWebActivity
                if (current.pageLoaded && newProgress >= 100) {
                    current.hideLoading()
                }
            }

            1 -> {
                val current: CreatorWebActivity = activity as CreatorWebActivity
                if (current.webLoaded && newProgress >= 100) {
                    current.hideLoading()
                }
            }

            else -> {
                // Every id other than 0 and 1 lands here, including 2, so a client built with id 2
                // must also wrap a CustomServiceWebActivity.
                val current: CustomServiceWebActivity = activity as CustomServiceWebActivity
                if (current.webLoaded && newProgress >= 100) {
                    current.hideLoading()
                }
            }
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        when (id) {
            2 -> {
                val current2: CustomServiceWebActivity = activity as CustomServiceWebActivity
                // An older callback that is still pending is answered with null, which ends that
                // request with no files before the new callback replaces it.
                if (current2.filePathCallback != null) {
                    current2.filePathCallback!!.onReceiveValue(null)
                }
                current2.filePathCallback = filePathCallback

                val state = try {
                    val intent = fileChooserParams.createIntent()
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    // The launcher receives only the MIME type string, or any type when the intent
                    // has none; the built intent itself is not started.
                    current2.resultLauncher.launch(intent.type ?: "*/*")
                    true
                } catch (e: Exception) {
                    current2.filePathCallback = null
                    filePathCallback.onReceiveValue(null)
                    false
                }

                return state

            }
        }

        // Every id other than 2 falls back to the default handling.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
