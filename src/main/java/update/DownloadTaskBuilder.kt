package update

import android.app.Application
import app.download.callback.DownloadListener

/**
 * What an app update download is set up with before it starts: where the APK comes from and is
 * saved, its name and version, the listeners told of its progress and how it tells the user.
 * A version code of Int.MIN_VALUE means no version check: the download starts at once.
 */
class DownloadTaskBuilder {
    var application: Application? = null
    var contextClassName: String = ""
    var apkUrl: String = ""
    var apkName: String = ""
    var apkVersionCode: Int = Int.MIN_VALUE
    var apkVersionName: String = ""
    var downloadPath: String? = null
    var smallIcon: Int = -1
    var apkDescription: String = ""
    var apkSize: String = ""
    var apkMD5: String = ""
    var onDownloadListeners: ArrayList<DownloadListener> = ArrayList()
    var showNotification: Boolean = true
    var jumpInstallPage: Boolean = true
    var showBackgroundToast: Boolean = true
    var notifyId: Int = 1011
    var dialogImage: Int = -1
    var dialogButtonColor: Int = -1
    var dialogButtonTextColor: Int = -1
    var dialogProgressBarColor: Int = -1
}
