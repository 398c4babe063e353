/*
 * Shows a web page in a WebView, either a URL passed directly in the intent or one that
 * AccountViewModel looks up for a config key. initViews sets up the toolbar, top inset padding and
 * back handling. It then either loads the direct URL at once or sets a title from the config key
 * and calls viewModel.load. The observers in initData load the URL that comes back and hide the
 * loading indicator. webLoaded keeps a second URL from being loaded, and loadingShown pairs each
 * LoadingHelper.show with one hide.
 */
package com.talvatro.tianju.ui.activity

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import app.ui.callbacks.ActivityWebChromeClient
import app.ui.callbacks.CustomWebViewClient
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.WebViewBinding
import helper.LoadingHelper
import app.cover.AppUtils
import app.callbacks2.AccountViewModel
import androidx.core.view.ViewCompat

class CreatorWebActivity : BaseActivity() {
    /**
     * Intent extra names and the values accepted under KEY_CONFIG_KEY; any other value still gets
     * the user-agreement title.
     */
    companion object{
        const val KEY_DIRECT_URL = "direct_url"
        const val KEY_TITLE = "page_title"
        const val KEY_CONFIG_KEY = "config_key"

        const val CONFIG_USER_AGREEMENT = "agreement_user"
        const val CONFIG_PRIVACY_POLICY = "agreement_privacy"
        const val CONFIG_CUSTOMER_LINK = "kf_url"

    }
    lateinit var binding: WebViewBinding
    /**
     * Built on first use by calling its constructor, so each activity instance has its own.
     */
    private val viewModel: AccountViewModel by lazy { AccountViewModel() }

    /**
     * Used when the intent carries no KEY_CONFIG_KEY extra.
     */
    private var configKey: String = CONFIG_USER_AGREEMENT
    /**
     * Set by loadUrlWithToken; once true, the firstLiveData observer ignores further URLs.
     */
    var webLoaded = false
    /**
     * True only between a LoadingHelper.show call and the matching hideLoading, so hide runs once
     * per show.
     */
    private var loadingShown = false

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = WebViewBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun initViews() {
        binding.contentView.setBackgroundColor(
            ContextCompat.getColor(this, R.color.background_color)
        )
        setupEdgeToEdge()

        val typedValue = TypedValue()
        // Uses the theme's actionBarSize and falls back to R.dimen.action_bar_height when the
        // theme does not resolve it.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.action_bar_height)
        }
        // Sets the top padding to the toolbar height rather than to any inset value, and returns
        // the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentView) { view, insets ->
            view.setPadding(view.paddingLeft, actionBarHeight, view.paddingRight, view.paddingBottom)
            insets
        }
        // Asks for a fresh inset pass so the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(binding.contentView)

        // For example, when uiMode masked with UI_MODE_NIGHT_MASK equals UI_MODE_NIGHT_YES, status
        // bar icons stay light and the white back icon is used.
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

        // The system back press takes the same path as the toolbar arrow, stepping back through
        // web history before closing.
        onBackPressedDispatcher.addCallback(this) {
            goBackOrFinish()
        }


        val settings = binding.webView.settings
        binding.webView.isHorizontalScrollBarEnabled = false
        binding.webView.overScrollMode = View.OVER_SCROLL_NEVER
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        binding.webView.webViewClient = CustomWebViewClient(this@CreatorWebActivity, 1)
        binding.webView.webChromeClient = ActivityWebChromeClient(this@CreatorWebActivity, 1)

        // A missing or whitespace-only extra counts as absent. A direct URL skips the view model
        // entirely, so secondLiveData never hides the loader on this path.
        val directUrl = intent.getStringExtra(KEY_DIRECT_URL).orEmpty().trim()
        if (directUrl.isNotEmpty()) {
            // A null or empty title keeps the layout's default text.
            intent.getStringExtra(KEY_TITLE)?.let {
                if (it.isNotEmpty()) binding.titleText.text = it
            }
            if (!loadingShown) {
                loadingShown = true
                LoadingHelper.show(this)
            }
            loadUrlWithToken(directUrl)
            return
        }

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

        // The resulting URL arrives through firstLiveData, which is observed in initData.
        viewModel.load(configKey)
    }
    override fun initData() {
        viewModel.firstLiveData.observe(this) { url ->
            url?.let {
                if (!webLoaded) loadUrlWithToken(it)
            }
        }

        viewModel.secondLiveData.observe(this) {
            hideLoading()
        }
    }
     /**
      * Appends the token and the URI-encoded language with & or ?, depending on whether the URL
      * already has a query. For example, page?a=1 becomes page?a=1&token=T&lang=L. The token is
      * inserted without encoding.
      */
     fun loadUrlWithToken(url: String) {
        val lang = Uri.encode(AppUtils.getCurrentLanguage(this@CreatorWebActivity))
        val token = AppUtils.getStringPref("Token")
        val fullUrl = "$url${if (url.contains('?')) "&" else "?"}token=$token&lang=$lang"
        webLoaded = true
        binding.webView.loadUrl(fullUrl)
    }


     /**
      * Safe to call repeatedly; it does nothing unless a show is pending.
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

    /**
     * Hides the loader first, then blanks and stops the WebView. It swaps in a plain WebViewClient
     * so the custom client gets no more callbacks, and destroys the WebView before the superclass
     * tears down.
     */
    override fun onDestroy() {
        hideLoading()
        binding.webView.apply {
            loadUrl("about:blank")
            stopLoading()
            webViewClient = WebViewClient()
            destroy()
        }
        super.onDestroy()
    }
}
