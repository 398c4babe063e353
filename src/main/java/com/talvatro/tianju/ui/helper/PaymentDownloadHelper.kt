/*
 * Carries out downloads started from a WebView page. data: and blob: URLs are passed to an
 * injected script inside the page; http and https URLs are queued with the system DownloadManager
 * once storage permission is available, sending the page's user agent, cookies and referer. Each
 * entry point returns early once released is set or the activity is finishing or destroyed.
 * downloading is cleared by the permission callback and by saveDataUrl.
 */
package com.talvatro.tianju.ui.helper

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.cover.AppUtils
import com.talvatro.tianju.R
import org.json.JSONObject
import app.permission.PermissionHelper
import java.util.UUID

class PaymentDownloadHelper(
    val activity: AppCompatActivity,
    val webView: WebView
) {
    /**
     * Built once, on the first data or blob download. It defines window.__coinDownloadUrl, which
     * hands a data: URL to the page's CoinRechargeDownloads bridge, reads a blob: URL into a data
     * URL first, and reports a failed read to the bridge.
     */
    val script by lazy {
        """
        window.__coinDownloadUrl = window.__coinDownloadUrl || function(url, name) {
          var bridge = window.CoinRechargeDownloads;
          if (url.indexOf('data:') === 0) { bridge.saveDataUrl(url, name); return; }
          fetch(url).then(function(r) { return r.blob(); }).then(function(blob) {
            var reader = new FileReader();
            reader.onloadend = function() { bridge.saveDataUrl(reader.result, name); };
            reader.onerror = function() { bridge.downloadFailed(); };
            reader.readAsDataURL(blob);
          }).catch(function() { bridge.downloadFailed(); });
        };
        """.trimIndent()
    }

    var released = false
    var downloading = false

    fun downloadUrl(url: String, fileName: String, mimeType: String?, userAgent: String?) {
        if (released || activity.isFinishing || activity.isDestroyed) return
        // data: and blob: URLs only exist inside the page, so the injected script handles them.
        if (url.startsWith("data:") || url.startsWith("blob:")) {
            // Both values are JSON-quoted so quotes or backslashes in them stay inside the
            // script's string literals.
            webView.evaluateJavascript("$script\nwindow.__coinDownloadUrl(${JSONObject.quote(url)},${JSONObject.quote(fileName)});", null)
            return
        }
        // Schemes other than http and https only get an error toast.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            showError()
            return
        }
        // May run later from PermissionResultCallback, or not at all if permission is denied.
        requestStoragePermission {
            try {
                val safeName = sanitizeFileName(fileName, mimeType.orEmpty())
                val request = DownloadManager.Request(Uri.parse(url))
                    .setTitle(safeName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeName)
                // A blank or null mime type is not set.
                mimeType?.takeIf { it.isNotBlank() }?.let(request::setMimeType)
                (userAgent ?: webView.settings.userAgentString)?.takeIf { it.isNotBlank() }
                    ?.let { request.addRequestHeader("User-Agent", it) }
                // Page cookies for the URL are passed on so downloads that need the page's session
                // can still be fetched.
                CookieManager.getInstance().getCookie(url)?.takeIf { it.isNotBlank() }
                    ?.let { request.addRequestHeader("Cookie", it) }
                // Referer is sent only when the page itself has a network URL.
                webView.url?.takeIf(URLUtil::isNetworkUrl)
                    ?.let { request.addRequestHeader("Referer", it) }
                (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
                AppUtils.showToast(activity.getString(R.string.payment_download_success))
            } catch (e: Exception) {
                showError()
            }
        }
    }

    fun requestStoragePermission(onGranted: () -> Unit) {
        if (released || activity.isFinishing || activity.isDestroyed) return
        // From Android Q onward, saving to public Downloads through DownloadManager needs no
        // WRITE_EXTERNAL_STORAGE, so the request is queued straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onGranted()
        } else {
            PermissionHelper.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PermissionResultCallback(this, onGranted))
        }
    }

    /**
     * Shows nothing once released or when the activity is finishing or destroyed.
     */
    fun showError() {
        if (!released && !activity.isFinishing && !activity.isDestroyed) {
            AppUtils.showToast(activity.getString(R.string.payment_download_error))
        }
    }

    companion object {
        @JvmStatic
        fun sanitizeFileName(fileName: String, mimeType: String): String {
            // Keeps only the last path segment, replaces control and reserved characters with
            // underscores, strips outer spaces and dots and caps at 120 chars: "../a:b.pdf"
            // becomes "a_b.pdf". A name that ends up blank, such as "..", falls through to the
            // generated name.
            val candidate = fileName.substringAfterLast('/').substringAfterLast('\\')
                .replace(Regex("[\\p{Cntrl}<>:\"|?*]"), "_").trim().trim('.').take(120)
            if (candidate.isNotBlank()) return candidate
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType).orEmpty()
            // For example "payment_<uuid>.pdf" for application/pdf, or a .bin suffix when the mime
            // type maps to no extension.
            return "payment_${UUID.randomUUID()}${if (extension.isBlank()) ".bin" else ".$extension"}"
        }
    }
}
