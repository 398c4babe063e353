/*
 * Shows a web page in a WebView, taken either from a direct URL extra or from a URL that
 * AccountViewModel returns for a config key. The views are bound by hand, and cache, history and
 * form data are cleared before loading. The direct URL is loaded exactly as given. A URL from
 * firstLiveData is passed to CustomServiceWebCallback while webLoaded is false. The activity can
 * also answer web file-chooser requests: a ValueCallback stored in filePathCallback receives the
 * Uri picked through resultLauncher, or null, and is cleared each time it is answered. onDestroy
 * answers any callback still pending with null.
 */
package com.talvatro.tianju.ui.activity

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import binding.ViewFinder as ViewLookup
import app.ui.callbacks.ActivityWebChromeClient
import app.ui.callbacks.CustomWebViewClient
import app.ui.callbacks.CustomServiceWebCallback
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.databinding.WebViewBinding
import helper.LoadingHelper
import app.callbacks2.AccountViewModel
import androidx.core.view.ViewCompat

class CustomServiceWebActivity : BaseActivity() {
    companion object {
        const val KEY_DIRECT_URL = "direct_url"
        const val KEY_TITLE = "page_title"
        const val KEY_CONFIG_KEY = "config_key"
        const val CONFIG_USER_AGREEMENT = "agreement_user"
        const val CONFIG_PRIVACY_POLICY = "agreement_privacy"
        const val CONFIG_CUSTOMER_LINK = "kf_url"
    }
    lateinit var binding: WebViewBinding
    private val viewModel: AccountViewModel by lazy { AccountViewModel() }
    /**
     * Holds at most one pending chooser request. Passing null to it cancels the request, as
     * WebView's file chooser contract allows.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var configKey = CONFIG_USER_AGREEMENT
    var webLoaded = false
    private var loadingShown = false
    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. A picked Uri is sent as a one-element array, and a cancelled
     * pick sends null.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            filePathCallback?.onReceiveValue(arrayOf(it))
            filePathCallback = null
        } ?: run {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(R.layout.activity_custom_service_web, null, false)
        val layout = view as ConstraintLayout
        // missingId moves forward after each successful lookup, so the error names the first view
        // not found. For example, if the toolbar and title are found but the web view is not, the
        // message names R.id.web_view.
        var missingId = R.id.toolbar
        val toolbar = ViewLookup.findChildViewById(view, R.id.toolbar) as Toolbar?
        if (toolbar != null) {
            missingId = R.id.tv_title
            val titleView = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView?
            if (titleView != null) {
                missingId = R.id.web_view
                val webView = ViewLookup.findChildViewById(view, R.id.web_view) as WebView?
                if (webView != null) {
                    // The root layout is passed both as the root and as contentView, so the inset
                    // padding in initViews lands on the root.
                    binding = WebViewBinding(layout, layout, toolbar, titleView, webView, 1)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    override fun initViews() {
        setupEdgeToEdge()
        val typedValue = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.action_bar_height)
        }
        // Uses the toolbar height as the top padding and returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentView) { view, insets ->
            view.setPadding(view.paddingLeft, actionBarHeight, view.paddingRight, view.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.contentView)
        val isDarkTheme = (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkTheme)

        binding.toolbar.setNavigationIcon(
            ContextCompat.getDrawable(
                this,
                if (isDarkTheme) R.mipmap.ic_back_white else R.mipmap.ic_back
            )
        )
        binding.toolbar.setNavigationOnClickListener { goBackOrFinish() }

        // The back press follows the toolbar arrow: it steps back through web history first and
        // finishes only when there is none.
        onBackPressedDispatcher.addCallback(this) {
            goBackOrFinish()
        }
        // The page starts with canGoBack false and without cached resources or saved form data
        // from earlier loads.
        binding.webView.clearCache(true)
        binding.webView.clearHistory()
        binding.webView.clearFormData()
        binding.webView.isHorizontalScrollBarEnabled = false
        binding.webView.overScrollMode = View.OVER_SCROLL_NEVER
        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        binding.webView.webViewClient = CustomWebViewClient(this, 2)
        binding.webView.webChromeClient = ActivityWebChromeClient(this, 2)
        // A blank extra counts as absent. The direct URL gets no token or language parameters, and
        // webLoaded is set so later firstLiveData values are ignored.
        val directUrl = intent.getStringExtra(KEY_DIRECT_URL).orEmpty().trim()
        if (directUrl.isNotEmpty()) {
            intent.getStringExtra(KEY_TITLE)?.let {
                if (it.isNotEmpty()) binding.titleText.text = it
            }
            if (!loadingShown) {
                loadingShown = true
                LoadingHelper.show(this)
            }
            webLoaded = true
            binding.webView.loadUrl(directUrl)
            return
        }
        // A missing key falls back to the user-agreement key, and the when picks the title.
        // Unknown keys also get the user-agreement title.
        configKey = intent.getStringExtra(KEY_CONFIG_KEY) ?: CONFIG_USER_AGREEMENT
        binding.titleText.setText(
            when (configKey) {
                CONFIG_PRIVACY_POLICY -> R.string.activity_privacy_policy_title
                CONFIG_CUSTOMER_LINK -> R.string.customer_link_title
                else -> R.string.agreement_user_title
            }
        )
        if (!loadingShown) {
            loadingShown = true
            LoadingHelper.show(this)
        }

        // The answer comes back through firstLiveData and secondLiveData, which are observed in
        // initData.
        viewModel.load(configKey)
    }
    override fun initData() {
        // Null URLs are ignored. In this class, webLoaded is set only on the direct-URL path, so
        // this check depends on that path or on whatever the callback does.
        viewModel.firstLiveData.observe(this) { url ->
            url?.let {
                if (!webLoaded) {
                    CustomServiceWebCallback(this, 0)(it)
                }
            }
        }

        // Any emission hides the loader; the value itself is ignored.
        viewModel.secondLiveData.observe(this) {
            hideLoading()
        }
    }
    /**
     * Does nothing unless LoadingHelper.show is pending, so repeated calls are harmless.
     */
    fun hideLoading() {
        if (!loadingShown) return
        loadingShown = false
        LoadingHelper.hide()
    }
    fun goBackOrFinish() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }
    override fun onDestroy() {
        hideLoading()
        // Cancels any pending chooser request so the page is not left waiting, then tears down the
        // WebView before super.onDestroy.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null

        binding.webView.apply {
            loadUrl("about:blank")
            stopLoading()
            webViewClient = WebViewClient()
            destroy()
        }

        super.onDestroy()
    }
}
