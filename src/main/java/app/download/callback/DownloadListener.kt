package app.download.callback

import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.AppUpdatePopup
import app.cover.AppUtils
import listener.OnResultListener
import java.io.File

/**
 * What an app update download tells the screen that started it (kind 1, the update popup): its
 * button shows the progress, then offers to install the downloaded APK; a failure is shown and the
 * button offers the download again.
 */
class DownloadListener(private val target: Any, private val kind: Int) : OnResultListener {

    override fun onApkChecked(isReady: Boolean, apk: File) {
        if (isReady) onDownloadComplete(apk)
    }

    override fun onDownloadStart() {
        val popup = target as AppUpdatePopup
        popup.btn_detail.text = popup.context.getString(R.string.download_wait, 0)
    }

    override fun onDownloading(isChanged: Boolean, progress: Int, total: Long, url: String) {
        if (!isChanged) return
        val popup = target as AppUpdatePopup
        popup.btn_detail.text = popup.context.getString(R.string.download_wait, progress)
    }

    override fun onDownloadComplete(apk: File) {
        val popup = target as AppUpdatePopup
        popup.apkFile = apk
        // The button now installs the APK (see AppUpdateClickListener).
        popup.btn_detail.tag = popup.CODE_PERMISSION
        popup.btn_detail.setText(R.string.update_install)
    }

    override fun onDownloadFail(msg: String) {
        val popup = target as AppUpdatePopup
        AppUtils.showToast(popup.context.getString(R.string.download_fail))
        popup.btn_detail.setText(R.string.update_retry)
    }
}
