/*
 * Hosts a coin-recharge payment page in a WebView and decides, URL by URL, what the page may open.
 * The page address comes from the "coin_recharge_web_url" intent extra. initViews configures the
 * WebView, wires a download helper and JavaScript bridge, then either restores saved WebView state
 * or loads that address. handleUrl is the routing point: it keeps plain web pages in the WebView,
 * sends data/blob URLs to the helper, and hands other schemes to external apps. The lifecycle
 * overrides keep the WebView, cookies and saved history in step with the activity and tear the
 * WebView down on destroy.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.cover.AppUtils
import app.ui.callbacks.MultiWebChromeClient
import app.ui.callbacks.MultiWebViewClient
import app.ui.inset.InsetsPaddingListener
import app.ui2.ActivityBinding

import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.helper.DownloadStartListener
import com.talvatro.tianju.ui.helper.PaymentDownloadHelper
import com.talvatro.tianju.ui.helper.DownloadBridge

import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import binding.ViewFinder

class CoinRechargeWebActivity : BaseActivity() {
    lateinit var binding: ActivityBinding
    var savedWebState: Bundle? = null
    /**
     * Created lazily on first access, which must come after createContentView has assigned
     * binding.
     */
    val helper by lazy {
        PaymentDownloadHelper(this, binding.webView as WebView)
    }

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0

        /**
         * Returns true when the URL is handled here (download or external app)
         * instead of being loaded by the WebView.
         */
        @JvmStatic
        fun handleUrl(
            activity: CoinRechargeWebActivity,
            url: String
        ): Boolean = with (activity) {
            // Reading helper here creates it if it does not exist yet.
            val downloadHelper = helper
            // data: and blob: URLs cannot be navigated to as pages, so they go to the download
            // helper and the WebView never loads them.
            if (url.startsWith("data:") ||
                url.startsWith("blob:")) {
                downloadHelper.downloadUrl(url, "", null, null)
                true
            } else if (isHttpUrl(url) || url == "about:blank") {
                false
            } else {
                val uri = Uri.parse(url)
                val urlScheme = uri.scheme.orEmpty()
                // URLs with no scheme or a local scheme are consumed with true so nothing loads
                // and no app opens, matching the disabled file and content access in initViews.
                if (urlScheme.isBlank() ||
                    urlScheme.equals("javascript", true) ||
                    urlScheme.equals("file", true) ||
                    urlScheme.equals("content", true) ||
                    urlScheme.equals("data", true) ||
                    urlScheme.equals("about", true)) {
                    true
                } else {
                    var externalIntent: Intent? = null
                    var fallbackUrl: String? = null
                    try {
                        // For intent: URLs the fallback address is saved before the extra is
                        // removed, and component, selector, action and flags are reset so only the
                        // data URI decides which app can handle it.
                        if (urlScheme.equals("intent", true)) {
                            externalIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            fallbackUrl = externalIntent.getStringExtra("browser_fallback_url")
                            externalIntent.removeExtra("browser_fallback_url")
                            externalIntent.component = null
                            externalIntent.selector = null
                            externalIntent.action = Intent.ACTION_VIEW
                            externalIntent.flags = 0
                        } else {
                            externalIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        }

                        // If an intent wraps an ordinary web address, it is shown in-page rather
                        // than launching another app.
                        val targetUrl = externalIntent.data?.toString().orEmpty()
                        if (isHttpUrl(targetUrl)) {
                            (binding.webView as WebView).loadUrl(targetUrl)
                        } else {
                            val targetUri = externalIntent.data
                            val targetScheme = targetUri?.scheme.orEmpty()
                            // The data scheme is checked again because an intent: URL can carry
                            // any scheme; for example one whose data scheme is file reaches no
                            // branch and is dropped silently.
                            if (targetUri != null &&
                                targetScheme.isNotBlank() &&
                                !targetScheme.equals("file", true) &&
                                !targetScheme.equals("content", true) &&
                                !targetScheme.equals("javascript", true) &&
                                !targetScheme.equals("data", true) &&
                                !targetScheme.equals("intent", true)) {
                                // BROWSABLE limits the launch to activities that declare they can
                                // be opened from links.
                                externalIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                                startActivity(externalIntent)
                            }
                        }
                    } catch (e: Exception) {
                        if (!fallbackUrl.isNullOrBlank() && isHttpUrl(fallbackUrl)) {
                            (binding.webView as WebView).loadUrl(fallbackUrl)
                        } else {
                            AppUtils.showToast(getString(R.string.payment_company_not_available))
                        }
                    }
                    // Every non-web URL is reported as handled, whatever happened above.
                    true
                }
            }
        }

        @JvmStatic
        fun isHttpUrl(url: String): Boolean {
            val uri = Uri.parse(url)
            // Scheme comparison ignores case, so an upper-case HTTP scheme passes, while an http
            // URL with an empty host fails.
            return (uri.scheme.equals("http", ignoreCase = true) ||
                    uri.scheme.equals("https", ignoreCase = true)) &&
                    !uri.host.isNullOrBlank()
        }
    }

    override fun onDestroy() {
        val downloadHelper = helper
        // The helper is flagged released and detached from the WebView before the WebView itself
        // is destroyed.
        downloadHelper.released = true
        downloadHelper.webView.apply {
            setDownloadListener(null)
            // Same interface name that initViews registers.
            removeJavascriptInterface("CoinRechargeDownloads")
        }
        (binding.webView as WebView).apply {
            stopLoading()
            // Replacing both clients stops the ones built with this activity from receiving
            // callbacks during teardown.
            webViewClient = WebViewClient()
            webChromeClient = null
            (parent as? ViewGroup)?.removeView(this)
            removeAllViews()
            destroy()
        }

        super.onDestroy()
    }

    override fun onPause() {
        (binding.webView as WebView).onPause()
        // Writes cookies gathered during the payment flow to storage, so they survive if the
        // process is killed while paused.
        CookieManager.getInstance().flush()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (binding.webView as WebView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val state = Bundle()
        (binding.webView as WebView).saveState(state)
        // Stored under the same key that onCreate reads back.
        outState.putBundle(
            "coin_recharge_web_state",
            state
        )
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        // Read before super.onCreate so the value is already set if initViews runs during it.
        // initViews uses it once and then clears it.
        savedWebState = savedInstanceState?.getBundle("coin_recharge_web_state")
        super.onCreate(savedInstanceState)
    }

    override fun createContentView(): View {
        applyDarkModeStyle()

        val view = layoutInflater.inflate(R.layout.activity_coin_recharge_web, null, false)
        // missingId is moved forward before each lookup, so if a call returns null the exception
        // names the first view that was not found.
        var missingId = R.id.progress_bar
        val progressBar = ViewFinder.findChildViewById<View>(view, R.id.progress_bar) as ProgressBar?
        if (progressBar != null) {
            missingId = R.id.toolbar
            val toolbar = ViewFinder.findChildViewById<View>(view, R.id.toolbar) as Toolbar?
            if (toolbar != null) {
                missingId = R.id.title_view
                val titleView = ViewFinder.findChildViewById<View>(view, R.id.title_view) as TextView?
                if (titleView != null) {
                    missingId = R.id.web_view
                    val webView = ViewFinder.findChildViewById<View>(view, R.id.web_view) as WebView?
                    if (webView != null) {
                        val root = view as ConstraintLayout
                        binding = ActivityBinding(root, progressBar, toolbar, titleView, webView, 3)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        setupEdgeToEdge()
        // Night mode is taken from the current configuration. It picks dark status-bar icons in
        // light mode and the white back arrow in dark mode.
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDark)
        // The compat controller picks the platform controller for the SDK level.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !isDark
        (binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(
            this,
            if (isDark) R.drawable.ic_arrow_back_white else R.drawable.ic_arrow_back
        )
        val insetPadding = resources.getDimensionPixelSize(R.dimen.px_10)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root as ConstraintLayout, InsetsPaddingListener(insetPadding, 3, this))
        ViewCompat.requestApplyInsets(binding.root as ConstraintLayout)
        // Back first walks the WebView history and only finishes the activity when there is
        // nothing left. The toolbar arrow goes through the same dispatcher.
        onBackPressedDispatcher.addCallback(this) {
            val webView = binding.webView as WebView
            if (webView.canGoBack()) webView.goBack() else finish()
        }
        (binding.titleView as TextView).setText(R.string.payment_company_title)
        (binding.toolbar as Toolbar).setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        (binding.webView as WebView).apply {
            isHorizontalScrollBarEnabled = false
            overScrollMode = WebView.OVER_SCROLL_NEVER
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // File and content access stay off, matching handleUrl, which refuses those
                // schemes.
                allowFileAccess = false
                allowContentAccess = false
                useWideViewPort = true
                loadWithOverviewMode = true
                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(this, true)
            val downloadHelper = helper
            val bridge = DownloadBridge(downloadHelper)
            val helperWebView = downloadHelper.webView
            // The bridge and download listener go on the helper's WebView, which is the one
            // onDestroy cleans up.
            helperWebView.addJavascriptInterface(bridge, "CoinRechargeDownloads")
            helperWebView.setDownloadListener(DownloadStartListener(downloadHelper))
        }
        (binding.webView as WebView).webViewClient = MultiWebViewClient(this, 1)
        (binding.webView as WebView).webChromeClient = MultiWebChromeClient(this, 1)
        // The address is trimmed and must be http or https with a host. Otherwise the activity
        // shows a toast and closes before anything loads.
        val targetUrl = intent.getStringExtra("coin_recharge_web_url").orEmpty().trim()
        if (!isHttpUrl(targetUrl)) {
            AppUtils.showToast(getString(R.string.coin_recharge_invalid_url))
            finish()
            return
        }

        // restoreState returns null when nothing was restored, and only then is the target URL
        // loaded fresh. Otherwise the restored history is kept.
        val restoredSession = savedWebState?.let { (binding.webView as WebView).restoreState(it) }
        if (restoredSession == null) {
            (binding.webView as WebView).loadUrl(targetUrl)
        }
        // Cleared so the saved state is applied only once.
        savedWebState = null
    }

    override fun initData() {
    }
}
