/*
 * Handles share popup clicks. Action 0 dismisses the popup and action 1 delegates to
 * onShareButtonClick. Other actions save the cover image through SeriesShareAction kind 2. Below
 * API 29 the save needs both storage permissions. If either is missing they are requested and the
 * task is handed to PermissionResultLambda; otherwise it runs at once.
 */
package app.ui.callback

import android.os.Build
import app.permission.PermissionHelper
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class SeriesShareClickListener(private val popup: SeriesSharePopup, private val action: Int) :
    android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (action) {
            0 -> {
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> SeriesSharePopup.onShareButtonClick(popup, v)
            else -> {
                // The task is built once so the same instance runs either now or after the
                // permission result.
                val task = SeriesShareAction(popup, 2)
                // Storage permissions are only requested below Android 10
                if (Build.VERSION.SDK_INT < 29) {
                    if (!PermissionHelper.hasPermissions(popup.activity, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                        PermissionHelper.requestPermissions(popup.activity, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), PermissionResultLambda(task, popup, 2))
                    } else task.invoke()
                } else task.invoke()
                // The click is tracked right away, before any permission outcome or save result.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
