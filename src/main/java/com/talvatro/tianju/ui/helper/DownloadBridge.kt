/*
 * Exposes download entry points to page JavaScript. Each call arrives on a WebView thread and is
 * moved to the UI thread before it touches WebViewDownloadHelper.
 */
package com.talvatro.tianju.ui.helper

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import android.webkit.JavascriptInterface
import androidx.annotation.Keep

/** 供网页 JS 调用的下载接口 */
@Keep
class DownloadBridge(private val helper: PaymentDownloadHelper) {
    @JavascriptInterface
    fun downloadUrl(url: String, name: String) {
        helper.activity.runOnUiThread { helper.downloadUrl(url, name, null, null) }
    }

    @JavascriptInterface
    fun saveDataUrl(dataUrl: String, name: String) {
        helper.activity.runOnUiThread {
            if (!helper.released) {
                val activity = helper.activity
                // Calls are dropped once the helper is released, the activity is finishing or
                // destroyed, or a save is already running.
                if (!activity.isFinishing && !activity.isDestroyed && !helper.downloading) {
                    // 约为 20 MB 数据经 base64 编码后的长度（含头部）
                    if (dataUrl.length > 27963050) {
                        // Oversized data is reported as a failure without being decoded.
                        helper.showError()
                        return@runOnUiThread
                    }
                    // Set before the task starts, so a second call is ignored while this save is
                    // in progress.
                    helper.downloading = true
                    activity.lifecycleScope.launch { helper.saveDataUrl(dataUrl, name) }
                }
            }
        }
    }

    @JavascriptInterface
    fun downloadFailed() {
        helper.activity.runOnUiThread { helper.showError() }
    }
}
