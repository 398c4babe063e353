/*
 * Routes WebView navigation, page-finish and load-error callbacks to one of several host screens,
 * choosing behaviour by the integer mode fixed at construction. Modes 0, 2 and 3 keep string-URL
 * navigation inside the same WebView. Mode 1 hands URLs to CoinRechargeWebActivity.handleUrl and
 * re-runs the host's script after each page. Mode 4 keeps request-based navigation in place and
 * posts a task once loading ends. Every branch casts activity to one specific screen type, so a
 * mode paired with the wrong activity throws ClassCastException.
 */
package app.ui.callbacks

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CoinRechargeWebActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.cover.AppUtils
import app.player.DispatchRunnable

class MultiWebViewClient(val activity: BaseActivity, val mode: Int) : WebViewClient() {

    /**
     * String-URL overload. Modes 0, 2 and 3 pass the URL to the analytics hook, load it into the
     * same view and return true so the default handling is skipped. Mode 1 returns whatever
     * handleUrl decides. Any other mode, including 4, gets the default result.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return when (mode) {
            0 -> {
                JSHookAop.loadUrl(view, url)
                view?.loadUrl(url)
                return true // 继续在WebView中加载URL
            }
            // The boolean from handleUrl becomes this method's result directly, so the recharge
            // screen decides whether the WebView loads the URL itself.
            1 -> CoinRechargeWebActivity.handleUrl(activity as CoinRechargeWebActivity, url)
            2 -> {
                JSHookAop.loadUrl(view, url)
                view?.loadUrl(url)
                return true // 继续在WebView中加载URL
            }
            3 -> {
                JSHookAop.loadUrl(view, url)
                view?.loadUrl(url)
                return true // 继续在WebView中加载URL
            }
            else -> super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Request-based overload. Only modes 1 and 4 are handled here; modes 0, 2 and 3 fall through
     * to the default in this path.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView, request: WebResourceRequest) : Boolean {
        return when (mode) {
            1 -> CoinRechargeWebActivity.handleUrl(activity as CoinRechargeWebActivity, request.url.toString())
            4 -> {
                val url = request.url.toString()
                JSHookAop.loadUrl(view, url)
                view.loadUrl(url)
                return true // 继续在WebView中加载URL
            }
            else -> super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Mode 1 does not call super, while mode 4 and the default branch do.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        when (mode) {
            1 -> {
                val helper = (activity as CoinRechargeWebActivity).helper
                // The host's script runs again after every finished page until the helper is
                // released, and it is evaluated on helper.webView rather than on the view passed in.
                if (!helper.released) {
                    helper.webView.evaluateJavascript(helper.script, null)
                }
            }
            4 -> {
                super.onPageFinished(view, url)
                // Posting puts the task on the view's message queue, so it runs after this
                // callback has returned.
                view?.post(DispatchRunnable(20, activity as SystemNotificationDetailActivity, view))
            }
            else -> super.onPageFinished(view, url)
        }
    }

    /**
     * Only main-frame failures are acted on, so failed images or scripts inside a page leave modes
     * 0 to 3 untouched. Mode 4 and unknown modes use the default handling.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        when (mode) {
            0 -> {
                if (request.isForMainFrame) {
                    (activity as AgreementWebActivity).hideLoading()
                }
            }
            1 -> {
                if (request.isForMainFrame) {
                    val host = activity as CoinRechargeWebActivity
                    (host.binding.progressBar as ProgressBar).visibility = View.GONE
                    AppUtils.showToast(host.getString(2131886969))
                }
            }
            2 -> {
                if (request.isForMainFrame) {
                    (activity as CreatorWebActivity).hideLoading()
                }
            }
            3 -> {
                if (request.isForMainFrame) {
                    (activity as CustomServiceWebActivity).hideLoading()
                }
            }
            else -> super.onReceivedError(view, request, error)
        }
    }
}
