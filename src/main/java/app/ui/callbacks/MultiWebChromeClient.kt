/*
 * Feeds WebView loading progress and file-chooser requests back to one of four host web screens
 * chosen by mode. Progress either fires a pending refresh once loading completes (modes 0, 2 and
 * any other) or drives a visible progress bar (mode 1). Mode 3 turns a page's file input into an
 * activity launch; the callback is stored on the host so the launcher's result can answer it
 * later.
 */
package app.ui.callbacks

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CoinRechargeWebActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity

class MultiWebChromeClient(val activity: BaseActivity, val mode: Int) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        when (mode) {
            0 -> {
                val host = activity as AgreementWebActivity
                // Loading is hidden only once the page has started loading and progress has
                // reached 100.
                if (host.pageLoaded && newProgress >= 100) {
                    host.hideLoading()
                }
            }
            1 -> {
                val host = activity as CoinRechargeWebActivity
                (host.binding.progressBar as ProgressBar).progress = newProgress
                (host.binding.progressBar as ProgressBar).visibility =
                    if (newProgress < 100) View.VISIBLE else View.GONE
            }
            2 -> {
                val host = activity as CreatorWebActivity
                if (host.webLoaded && newProgress >= 100) {
                    host.hideLoading()
                }
            }
            else -> {
                val host = activity as CustomServiceWebActivity
                if (host.webLoaded && newProgress >= 100) {
                    host.hideLoading()
                }
            }
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean = when (mode) {
        3 -> {
            val host = activity as CustomServiceWebActivity
            // A callback still waiting from an earlier chooser is answered with null before it is
            // replaced, so that earlier request is closed.
            host.filePathCallback?.onReceiveValue(null)
            host.filePathCallback = filePathCallback

            try {
                // 创建文件选择Intent
                val intent = fileChooserParams.createIntent().apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                host.resultLauncher.launch(intent.type ?: "*/*")
                // Returning true tells the WebView that the stored callback will be answered later
                // with the launcher's result.
                true
            } catch (e: Exception) {
                // If building or launching the intent fails, the stored callback is cleared and
                // answered with null, and false is returned.
                host.filePathCallback = null
                filePathCallback.onReceiveValue(null)
                false
            }
        }
        else -> super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
