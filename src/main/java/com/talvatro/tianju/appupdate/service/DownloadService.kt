package com.talvatro.tianju.appupdate.service

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.download.DownloadManager
import helper.RecyclerViewUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads the current app update (DownloadManager.current) into its folder under its APK name,
 * telling the download's listeners on the main thread as it starts, progresses, finishes or
 * fails. A finished download opens the installer when the download asks for it and the app may
 * install packages. A start while that download runs changes nothing; the service stops itself
 * once the download ends.
 */
class DownloadService : Service() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = DownloadManager.current
        if (manager == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        if (manager.downloading) return START_NOT_STICKY
        manager.downloading = true
        Thread { download(manager, startId) }.start()
        return START_NOT_STICKY
    }

    private fun download(manager: DownloadManager, startId: Int) {
        mainHandler.post { manager.listeners.toList().forEach { it.onDownloadStart() } }
        try {
            val folder = File(manager.downloadPath).apply { mkdirs() }
            val apk = File(folder, manager.apkName)
            client.newCall(Request.Builder().url(manager.apkUrl).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("The update has no content")
                val max = body.contentLength()
                body.byteStream().use { input ->
                    apk.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var total = 0L
                        var lastPercent = -1
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            total += read
                            // Listeners hear of each whole percent once (of each chunk when the
                            // size is unknown).
                            val percent = if (max > 0L) (total * 100L / max).toInt() else -1
                            if (percent != lastPercent || percent < 0) {
                                lastPercent = percent
                                mainHandler.post { manager.listeners.toList().forEach { it.onDownloading(true, percent.coerceAtLeast(0), max, manager.apkUrl) } }
                            }
                        }
                    }
                }
            }
            mainHandler.post {
                manager.downloading = false
                manager.listeners.toList().forEach { it.onDownloadComplete(apk) }
                if (manager.jumpInstallPage) install(apk)
                stopSelf(startId)
            }
        } catch (e: Exception) {
            mainHandler.post {
                manager.downloading = false
                manager.listeners.toList().forEach { it.onDownloadFail(e.message.orEmpty()) }
                stopSelf(startId)
            }
        }
    }

    /** Opens the installer for the APK, unless the app may not install packages yet. */
    private fun install(apk: File) {
        val authority = DownloadManager.authority ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) return
        RecyclerViewUtils.installApk(this, authority, apk)
    }
}
