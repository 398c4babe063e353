package listener

import java.io.File

/** What an app update download tells the screens that follow it (see DownloadService). */
interface OnResultListener {
    /** Whether the APK is already downloaded (then it need not be fetched again). */
    fun onApkChecked(isReady: Boolean, apk: File)

    fun onDownloadStart()

    /** progress is the percent done (of total bytes); isChanged is true when it moved. */
    fun onDownloading(isChanged: Boolean, progress: Int, total: Long, url: String)

    fun onDownloadFail(msg: String)

    fun onDownloadComplete(apk: File)
}
