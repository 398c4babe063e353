/*
 * Shows a web page under a toolbar in one of two modes, chosen from the launching intent. A
 * non-blank "direct_url" extra is loaded straight away. Otherwise a "config_key" extra (default
 * "agreement_user") picks the title and is passed to AccountViewModel.fetchConfigUrl, whose
 * configUrl and configFailed LiveData are observed in initData through AgreementWebCallback. A
 * loading indicator is shown before either load starts, and the loadingShown flag keeps show and
 * hide paired. onDestroy hides the indicator and tears the WebView down before the base class
 * finishes.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import android.util.TypedValue
import android.view.View
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import app.callbacks2.AccountViewModel
import app.databinding.WebViewBinding
import helper.LoadingHelper
import app.ui.inset.InsetsPaddingListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.ActivityWebChromeClient
import app.ui.callbacks.AgreementWebCallback
import app.ui.callbacks.CustomWebViewClient
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class AgreementWebActivity : BaseActivity() {

    /**
     * Built directly on first access rather than through ViewModelProvider, so each activity
     * instance gets its own.
     */
    val viewModel by lazy { AccountViewModel() }
    /**
     * Set in createContentView; initViews and onDestroy read it and would throw
     * UninitializedPropertyAccessException if createContentView had not run.
     */
    lateinit var binding: WebViewBinding

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = WebViewBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Overwritten from the "config_key" extra only in config-key mode; in direct-URL mode it keeps
     * "agreement_user".
     */
    var configKey: String = "agreement_user"
    /**
     * True while LoadingHelper is showing for this screen; it blocks a second show and a hide when
     * nothing is shown.
     */
    var loadingShown = false
    var pageLoaded = false

    /**
     * A second call after the indicator is hidden does nothing, because the flag is cleared before
     * LoadingHelper.hide.
     */
    fun hideLoading() {
        if (!loadingShown) return
        loadingShown = false
        LoadingHelper.hide()
    }

    override fun initViews() {
        setupEdgeToEdge()

        // 动态获取 ActionBar 高度
        val tv = TypedValue()
        // resolveAttribute returns false when the theme lacks actionBarSize, and the dimen
        // resource is used instead; complexToDimensionPixelSize converts the resolved value for
        // the current density, e.g. 56dp at density 3.0 gives 168px.
        val toolbarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp512)
        }
        // requestApplyInsets forces a new dispatch so the listener pads the content now, even if
        // insets were already delivered.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentView, InsetsPaddingListener(toolbarHeight, 1, this))
        ViewCompat.requestApplyInsets(binding.contentView)

        // Only UI_MODE_NIGHT_YES counts as dark, so an undefined night mode gets the light status
        // bar and the dark back icon.
        val isDarkMode = (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            if (isDarkMode) R.mipmap.back_circle_white else R.mipmap.back_circle
        )
        // Going through the dispatcher lets any registered back callbacks run before the activity
        // finishes.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // 统一配置 WebView
        binding.webView.apply {
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            webViewClient = CustomWebViewClient(this@AgreementWebActivity, 0)
            webChromeClient = ActivityWebChromeClient(this@AgreementWebActivity, 0)
        }

        // 优先检查直接 URL 模式
        val directUrl = intent.getStringExtra("direct_url")
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        // A blank or whitespace-only URL became null above, so it falls through to config-key
        // mode.
        if (directUrl != null) {
            // An empty title leaves the layout's existing title text.
            val pageTitle = intent.getStringExtra("page_title")?.takeIf { it.isNotEmpty() }
            if (pageTitle != null) binding.titleText.text = pageTitle
            if (!loadingShown) {
                loadingShown = true
                LoadingHelper.show(this)
            }
            pageLoaded = true
            JSHookAop.loadUrl(binding.webView, directUrl)
            binding.webView.loadUrl(directUrl)
            // Returning here skips fetchConfigUrl, so in this mode no config URL is requested.
            return
        }

        // 正常配置 Key 模式
        configKey = intent.getStringExtra("config_key") ?: "agreement_user"
        // Unknown keys, including the default "agreement_user", get the agreement title.
        binding.titleText.setText(
            when (configKey) {
                "agreement_privacy" -> R.string.activity_privacy
                "kf_url"            -> R.string.service_center
                else                -> R.string.activity_agreement
            }
        )
        if (!loadingShown) {
            loadingShown = true
            LoadingHelper.show(this)
        }
        // The outcome is delivered through the configUrl and configFailed LiveData observed in
        // initData.
        viewModel.fetchConfigUrl(configKey)
    }

    override fun onDestroy() {
        hideLoading()
        // 彻底释放 WebView 资源
        binding.webView.apply {
            // The blank page is loaded and loading stopped before the custom client, which was
            // built with this activity, is swapped for a plain WebViewClient and the view
            // destroyed.
            JSHookAop.loadUrl(this, "about:blank")
            loadUrl("about:blank")
            stopLoading()
            webViewClient = WebViewClient()
            destroy()
        }
        super.onDestroy()
    }

    override fun initData() {
        // Both observers are tied to this activity's lifecycle and use the same callback class,
        // told apart by its second argument: 0 for configUrl, 1 for configFailed.
        viewModel.configUrl.observe(this, LiveDataObserver(8, AgreementWebCallback(this, 0)))
        viewModel.configFailed.observe(this, LiveDataObserver(8, AgreementWebCallback(this, 1)))
    }

}
