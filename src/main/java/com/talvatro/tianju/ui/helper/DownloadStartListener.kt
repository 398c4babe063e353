/*
 * Handles WebView download requests: ignores null or blank URLs, guesses a file name from the URL,
 * Content-Disposition and MIME type, and passes everything to helper.downloadUrl.
 */
package com.talvatro.tianju.ui.helper

import android.webkit.DownloadListener
import android.webkit.URLUtil

class DownloadStartListener(
    private val helper: PaymentDownloadHelper,
) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        if (url.isNullOrBlank()) return
        val fileName = URLUtil.guessFileName(
            url, contentDisposition, mimetype
        )
        helper.downloadUrl(url, fileName, mimetype, userAgent)
    }
}
