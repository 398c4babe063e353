package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.X0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.cover.AppUtils
import app.exposure.SensorsTracker
import app.player.ClickDispatcher
import app.player.MultiActionLambda
import app.ui.callbacks.ActivityInsetsListener
import app.ui.callbacks.CustomWebViewClient
import androidx.core.view.ViewCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import binding.ViewFinder as ViewBindingUtils

class SystemNotificationDetailActivity : BaseActivity() {
    lateinit var binding: X0_2

    // 保存id和title用于埋点
    var notificationId: String = ""
    var notificationTitle: String = ""

    override fun getPageExtras(): Map<String, String> = buildMap {
        if (notificationId.isNotBlank()) {
            put("notification_id", notificationId)
        }
        if (notificationTitle.isNotBlank()) {
            put("notification_title", notificationTitle)
        }
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(R.layout.activity_system_notification_detail, null, false)
        // 逐个校验必需的子视图，缺失时抛出异常
        var missingId = 2131296473
        if ((ViewBindingUtils.findChildViewById(view, 2131296473) as ConstraintLayout?) != null) {
            val root = view as ConstraintLayout
            missingId = 2131296874
            if ((ViewBindingUtils.findChildViewById(view, 2131296874) as ImageView?) != null) {
                missingId = 2131296886
                val imageView = ViewBindingUtils.findChildViewById(view, 2131296886) as ImageView?
                if (imageView != null) {
                    missingId = 2131297321
                    if ((ViewBindingUtils.findChildViewById(view, 2131297321) as NestedScrollView?) != null) {
                        missingId = 2131297540
                        val toolbar = ViewBindingUtils.findChildViewById(view, 2131297540) as Toolbar?
                        if (toolbar != null) {
                            missingId = 2131297694
                            if ((ViewBindingUtils.findChildViewById(view, 2131297694) as TextView?) != null) {
                                missingId = 2131297861
                                val timeView = ViewBindingUtils.findChildViewById(view, 2131297861) as TextView?
                                if (timeView != null) {
                                    missingId = 2131297865
                                    val titleView = ViewBindingUtils.findChildViewById(view, 2131297865) as TextView?
                                    if (titleView != null) {
                                        missingId = 2131297870
                                        if ((ViewBindingUtils.findChildViewById(view, 2131297870) as TextView?) != null) {
                                            missingId = 2131297977
                                            val webView = ViewBindingUtils.findChildViewById(view, 2131297977) as WebView?
                                            if (webView != null) {
                                                binding = X0_2(root, root, imageView, toolbar, timeView, titleView, webView)
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun initViews() {
        // 批量应用 Insets 到视图
        val actionHeight = TypedValue().let {
            if (theme.resolveAttribute(android.R.attr.actionBarSize, it, true)) {
                TypedValue.complexToDimensionPixelSize(it.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(tech.androidplus.basic.R.dimen.appbar_height)
            }
        }

        val root = binding.c as ConstraintLayout
        ViewCompat.setOnApplyWindowInsetsListener(
            root,
            ActivityInsetsListener(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom, this, actionHeight, 9)
        )
        ViewCompat.requestApplyInsets(binding.c as ConstraintLayout)

        // 根据系统主题模式判断是否为深色模式，并应用对应样式
        val isDarkMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES

        // 设置状态栏字体风格：深色模式使用浅色字体（false），浅色模式使用深色字体（true）
        setLightStatusBars(!isDarkMode)
        
        // 根据主题设置返回按钮图标
        (binding.f as Toolbar).navigationIcon = ContextCompat.getDrawable(this,
            if (isDarkMode) tech.androidplus.basic.R.mipmap.ic_back_white else tech.androidplus.basic.R.mipmap.ic_back_black)
        (binding.f as Toolbar).setNavigationOnClickListener(ClickDispatcher(this, 17))

        val title = intent.getStringExtra("extra_title").orEmpty()
        val content = intent.getStringExtra("extra_content").orEmpty()
        val createTime = intent.getStringExtra("extra_create_time").orEmpty()

        // 保存到成员变量，供 getPageExtras() 使用
        notificationId = intent.getStringExtra("extra_notification_id").orEmpty()
        notificationTitle = title

        (binding.g as TextView).text = title
        (binding.d as TextView).text = AppUtils.formatShortTime(createTime)

        val webView = binding.h as WebView
        // 优化WebView配置
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.isNestedScrollingEnabled = false
        webView.overScrollMode = View.OVER_SCROLL_NEVER

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW // 允许WebView混合内容
        webView.webViewClient = CustomWebViewClient(this, 3)
        webView.webChromeClient = WebChromeClient()

        val raw = content.trim()
        val html = buildHtml(if (raw.isEmpty()) "" else raw)

        JSHookAop.loadDataWithBaseURL(webView, "https://api.streaming.example/", html, "text/html", "UTF-8", null)
        webView.loadDataWithBaseURL("https://api.streaming.example/", html, "text/html", "UTF-8", null)

        // 埋点：通知打开事件，将点击的消息标题作为参数
        SensorsTracker.track("NotificationOpen", MultiActionLambda(20, this, title))
    }

    fun buildHtml(body: String): String {
        val surface = androidx.core.content.ContextCompat.getColor(this, tech.androidplus.basic.R.color.colorSurfaceTextPrimary)
        val hexSurface = String.format("#%06X", 0xFFFFFF and surface)

        val primary = androidx.core.content.ContextCompat.getColor(this, tech.androidplus.basic.R.color.colorPrimary)
        val hexPrimary = String.format("#%06X", 0xFFFFFF and primary)

        return """
            <!DOCTYPE html>
            <html>
            <head>
            <meta charset="UTF-8">
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
            <style>
            * { box-sizing: border-box; }
            body {
              margin: 0;
              padding: 0;
              color: $hexSurface;
              background: transparent;
              font-size: 14px;
              line-height: 1.6;
              word-wrap: break-word;
              overflow-wrap: break-word;
            }
            img {
              max-width: 100% !important;
              height: auto !important;
              display: block;
              margin: 8px 0;
            }
            video, iframe {
              max-width: 100%;
            }
            a { color: $hexPrimary; text-decoration: none; }
            p { margin: 8px 0; }
            </style>
            </head>
            <body>$body</body>
            </html>
        """.trimIndent()
    }

    override fun initData() {
    }

    override fun onDestroy() {
        // WebView 资源释放：停止加载、清除客户端、销毁
        (binding.h as WebView).also { wv ->
            JSHookAop.loadUrl(wv, "about:blank")
            wv.loadUrl("about:blank")
            wv.stopLoading()
            wv.webViewClient = WebViewClient()
            wv.destroy()
        }
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
