package app.download

import android.content.Context
import listener.OnResultListener
import update.DownloadTaskBuilder

/**
 * One app update download as DownloadService runs it, made from its builder: the APK's address,
 * name, version, size, notes and folder, how the update dialog is styled (-1 keeps a default),
 * and the listeners it reports to. downloading is true while the service fetches it.
 */
class DownloadManager(builder: DownloadTaskBuilder) {
    val context: Context = requireNotNull(builder.application) { "DownloadTaskBuilder.application is required" }
    val apkUrl: String = builder.apkUrl
    val apkName: String = builder.apkName
    val apkVersionCode: Int = builder.apkVersionCode
    val apkVersionName: String = builder.apkVersionName
    val apkDescription: String = builder.apkDescription
    val downloadPath: String = builder.downloadPath ?: context.cacheDir.path
    val smallIcon: Int = builder.smallIcon
    val jumpInstallPage: Boolean = builder.jumpInstallPage
    val listeners: MutableList<OnResultListener> = ArrayList(builder.onDownloadListeners)

    // As UpdateDialogActivity reads them.
    val versionName: String get() = apkVersionName
    val fileSize: String = builder.apkSize
    val content: String get() = apkDescription
    val iconRes: Int = builder.dialogImage
    val buttonBackground: Int = builder.dialogButtonColor
    val buttonTextColor: Int = builder.dialogButtonTextColor
    val progressColor: Int = builder.dialogProgressBarColor

    @Volatile
    var downloading = false

    companion object {
        /** The download DownloadService runs next or now; null when none was set up. */
        @Volatile
        var current: DownloadManager? = null

        /** The FileProvider authority the downloaded APK is shared through for installing. */
        @Volatile
        var authority: String? = null
    }
}
