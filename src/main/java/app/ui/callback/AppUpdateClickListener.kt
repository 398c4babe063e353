/*
 * Handles clicks on the app-update popup. Action 0 either installs an APK that is already
 * downloaded or starts a new download, and any other action dismisses the popup. When the detail
 * button is in install state and an APK file exists, the code checks the install-unknown-apps
 * permission on Android O and above before calling RecyclerViewUtils.installApk. Otherwise it
 * builds a DownloadTaskBuilder from popup.updateInfoBean, creates a task, stores it in
 * popup.downloadHelper, and validates it before starting DownloadService or UpdateDialogActivity.
 * DownloadManager.authority is written when a download starts, and the install branch reads that
 * same value.
 */
package app.ui.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import app.cover.AppUtils
import app.download.DownloadManager
import com.talvatro.tianju.R
import com.talvatro.tianju.appupdate.service.DownloadService
import com.talvatro.tianju.appupdate.view.UpdateDialogActivity
import com.talvatro.tianju.ui.popup.AppUpdatePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import factory.DownloadTasks
import app.download.callback.DownloadListener
import update.DownloadTaskBuilder
import helper.RecyclerViewUtils

/**
 * The action value selects the branch: 0 is the install/download button, and any other value only
 * closes the popup.
 */
class AppUpdateClickListener(
    val popup: AppUpdatePopup,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // A tag equal to popup.CODE_PERMISSION means the click should install the
                // downloaded file rather than download again.
                if (popup.btn_detail.tag == popup.CODE_PERMISSION) {
                    if (popup.apkFile != null) {
                        val authority = DownloadManager.authority
                        // The authority is set only when a download is started below, so a null or
                        // blank authority makes this click do nothing apart from tracking.
                        if (!authority.isNullOrBlank()) {
                            val context: Context = popup.mContext
                            // Below Android O no runtime permission is needed to install packages
                            val needsInstallPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                                !context.packageManager.canRequestPackageInstalls()
                            if (needsInstallPermission) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Opens the system screen that grants this package the install
                                    // permission. The install does not resume afterwards, so the
                                    // user has to click again once they return.
                                    val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                                    intent.data = Uri.parse("package:" + context.packageName)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                }
                                var string: String? = popup.context.getString(R.string.installation_permissions_are_required_to_replace_apk)
                                if (string == null) {
                                    string = "toast null"
                                } else if (string.isEmpty()) {
                                    string = "toast nothing"
                                }
                                AppUtils.showToast(string)
                            } else {
                                // This runs on pre-O devices or when the permission is already
                                // granted, and it hands the saved file and the FileProvider
                                // authority to the installer helper.
                                RecyclerViewUtils.installApk(popup.mContext, authority, popup.apkFile)
                            }
                        }
                    }
                } else {
                    val current = popup.downloadHelper
                    // A new task is built only when there is no helper or the current one is not
                    // downloading, so repeated taps during a download do not start a second one.
                    if (current == null || !current.downloading) {
                        val activity: Activity = popup.mContext
                        // Defaults are filled in first. The URL, name and icon are then
                        // overwritten from updateInfoBean, while apkVersionCode stays
                        // Int.MIN_VALUE.
                        val downloadManager = DownloadTaskBuilder()
                        val application = activity.application
                        downloadManager.application = application
                        downloadManager.contextClassName = activity.javaClass.name
                        downloadManager.apkUrl = ""
                        downloadManager.apkName = ""
                        downloadManager.apkVersionCode = Int.MIN_VALUE
                        downloadManager.apkVersionName = ""
                        downloadManager.downloadPath = application.externalCacheDir?.path
                        downloadManager.smallIcon = -1
                        downloadManager.apkDescription = ""
                        downloadManager.apkSize = ""
                        downloadManager.apkMD5 = ""
                        val listeners = ArrayList<DownloadListener>()
                        downloadManager.onDownloadListeners = listeners
                        downloadManager.showNotification = true
                        downloadManager.jumpInstallPage = true
                        downloadManager.showBackgroundToast = true
                        downloadManager.notifyId = 1011
                        downloadManager.dialogImage = -1
                        downloadManager.dialogButtonColor = -1
                        downloadManager.dialogButtonTextColor = -1
                        downloadManager.dialogProgressBarColor = -1
                        downloadManager.apkUrl = popup.updateInfoBean.downloadUrl
                        // For example, a versionNum of 12 gives "koriTv_v12.apk", which passes the
                        // .apk suffix check below.
                        downloadManager.apkName = "koriTv_v" + popup.updateInfoBean.versionNum + ".apk"
                        downloadManager.smallIcon = R.drawable.ic_launcher_foreground
                        // The popup's callbackListener is the only download listener registered on
                        // this task.
                        listeners.add(popup.callbackListener)
                        // The !! throws a NullPointerException if createTask returns null. The
                        // task is stored on the popup before validation, so a task rejected below
                        // still becomes the current helper.
                        val manager = DownloadTasks.createTask(downloadManager)!!
                        popup.downloadHelper = manager
                        // Checks run in order: URL, name, .apk suffix, then icon. The first
                        // failure logs an error and nothing is started.
                        if (manager.apkUrl.isEmpty()) {
                            Log.e("AppUpdate.DownloadManager", "apkUrl can not be empty!")
                        } else {
                            val apkName = manager.apkName
                            if (apkName.isEmpty()) {
                                Log.e("AppUpdate.DownloadManager", "apkName can not be empty!")
                            } else if (!apkName.endsWith(".apk")) {
                                Log.e("AppUpdate.DownloadManager", "apkName must endsWith .apk!")
                            } else if (manager.smallIcon != -1) {
                                val context = manager.context
                                // For package a.b, the authority becomes "a.b.fileProvider", which
                                // is the value the install branch later passes to installApk.
                                DownloadManager.authority = context.packageName + ".fileProvider"
                                val versionCode = manager.apkVersionCode
                                // Int.MIN_VALUE means no version check: download right away
                                if (versionCode == Int.MIN_VALUE) {
                                    // The service is started with a bare intent that carries no
                                    // extras.
                                    context.startService(Intent(context, DownloadService::class.java))
                                } else {
                                    // A missing description is only logged and does not stop the
                                    // version check.
                                    if (manager.apkDescription.isEmpty()) {
                                        Log.e("AppUpdate.DownloadManager", "apkDescription can not be empty!")
                                    }
                                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                                    // longVersionCode is used on Android P and above, and the int
                                    // versionCode is widened to Long on older releases.
                                    val installedVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        packageInfo.longVersionCode
                                    } else {
                                        packageInfo.versionCode.toLong()
                                    }
                                    // Only a strictly newer remote code opens the update dialog.
                                    // For example, remote 5 against installed 5 only writes a
                                    // debug log.
                                    if (versionCode.toLong() > installedVersionCode) {
                                        context.startActivity(
                                            Intent(context, UpdateDialogActivity::class.java)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        )
                                    } else {
                                        val string = context.resources.getString(2131886147)
                                        Log.d("AppUpdate.DownloadManager", string)
                                    }
                                }
                            } else {
                                Log.e("AppUpdate.DownloadManager", "smallIcon can not be empty!")
                            }
                        }
                    }
                }
            }
            else -> {
                popup.dismiss()
            }
        }
        // Runs after every branch, so each click is tracked whatever the action was.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
