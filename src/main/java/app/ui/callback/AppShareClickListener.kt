/*
 * Dispatches the share popup's button clicks by mode. Mode 0 closes the popup, and mode 1 hands
 * the click to the popup's share handler. Any other value saves the poster image, first asking for
 * storage permission on Android versions below API 29. The save is wrapped in a SharePosterLambda
 * so that it can run straight away or later from the permission callback.
 */
package app.ui.callback

import android.os.Build
import android.view.View
import app.permission.PermissionHelper
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class AppShareClickListener(private val popup: AppSharePopup, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> AppSharePopup.onShareClick(popup, v)
            else -> {
                val save = SharePosterLambda(popup, 1)
                // Android 10 以下保存图片前需要存储权限
                if (Build.VERSION.SDK_INT < 29) {
                    val perms = arrayOf(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                    if (!PermissionHelper.hasPermissions(popup.activity, perms)) {
                        // The save runs only if the user grants the permissions; mode 0 of
                        // PermissionResultLambda shows a toast on denial. Returning here keeps the
                        // save from running before the answer arrives.
                        PermissionHelper.requestPermissions(popup.activity, perms, PermissionResultLambda(save, popup, 0))
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                }
                // Reached on API 29 and above, or when both permissions are already held.
                save()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
