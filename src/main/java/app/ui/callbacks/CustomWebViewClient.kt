/*
 * Routes WebView callbacks for four hosting screens, picked by an integer mode fixed at
 * construction. Modes 0 to 2 hide their screen's loading indicator when the main page fails and
 * load every link inside the same view through the old String callback. Mode 3 handles links
 * through the request-based callback and, once a page finishes, queues a DispatchRunnable on the
 * view. Any other mode falls back to the default WebViewClient behaviour.
 */
package app.ui.callbacks

import app.player.DispatchRunnable
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

/**
 * The mode must match the activity passed in: 0 AgreementWebActivity, 1 CreatorWebActivity, 2
 * CustomServiceWebActivity, 3 SystemNotificationDetailActivity. Otherwise the casts below throw
 * ClassCastException.
 */
class CustomWebViewClient(
    private val activity: BaseActivity,
    private val mode: Int
) : WebViewClient() {
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        when (mode) {
            0 -> {
                // Only failures of the top-level document hide the loader, so a failed image or
                // script leaves the page state unchanged.
                if (request.isForMainFrame) {
                    (activity as AgreementWebActivity).hideLoading()
                }
                return
            }

            1 -> {
                if (request.isForMainFrame) {
                    (activity as CreatorWebActivity).hideLoading()
                }
                return
            }

            2 -> {
                if (request.isForMainFrame) {
                    (activity as CustomServiceWebActivity).hideLoading()
                }
                return
            }

            else -> {
                // Mode 3 and unknown modes reach this branch.
                super.onReceivedError(view, request, error)
                return
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when (mode) {
            0 -> {
                JSHookAop.loadUrl(view, url)
                view.loadUrl(url)
                // Returning true tells WebView the host has handled the URL, and the explicit
                // loadUrl above keeps the navigation in this same view.
                return true
            }

            1 -> {
                JSHookAop.loadUrl(view, url)
                view.loadUrl(url)
                return true
            }

            2 -> {
                JSHookAop.loadUrl(view, url)
                view.loadUrl(url)
                return true
            }

            else -> return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * The framework's default version of this overload forwards to the String overload with the
     * request URL, so in modes 0 to 2 the super call still reaches the branches above.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        when (mode) {
            3 -> {
                val url = request.url.toString()
                JSHookAop.loadUrl(view, url)
                view.loadUrl(url)
                return true
            }

            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        when (mode) {
            3 -> {
                super.onPageFinished(view, url)
                if (view != null) {
                    // post puts the runnable on the view's UI message queue, so it runs after
                    // onPageFinished returns. A null view skips it.
                    view.post(DispatchRunnable(20, activity as SystemNotificationDetailActivity, view))
                }
                return
            }

            else -> {
                super.onPageFinished(view, url)
                return
            }
        }
    }
}
