/*
 * Handles taps in the coin recharge QR pay dialog: types 0 and 1 only close the dialog, and any
 * other type saves the dialog's QR bitmap. The save step is built once as a DispatchLambda and
 * then either run at once, on API 29 and up or when the storage permissions are already held, or
 * handed with the dialog to a PermissionResultCallback while the permissions are requested. Every
 * branch, including the plain dismissals and the toast, ends by reporting the click to SensorsData
 * tracking.
 */
package app.ui.callback

import android.os.Build
import android.view.View
import app.cover.AppUtils
import app.permission.PermissionHelper
import app.player.DispatchLambda
import com.talvatro.tianju.ui.helper.PermissionResultCallback
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class CoinRechargeClickListener(private val dialog: CoinRechargeQrPayDialog, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
            }
            else -> {
                // Saves the QR code; below Android 10 the storage permissions are needed first
                val bitmap = dialog.qrBitmap
                // With no bitmap there is nothing to save, so only a toast is shown and no
                // permission is asked for.
                if (bitmap == null) {
                    AppUtils.showToast(dialog.context.getString(2131886250))
                } else {
                    // One action object serves both the immediate path and the permission path, so
                    // a save behaves the same either way.
                    val saveAction = DispatchLambda(23, dialog, bitmap)
                    if (Build.VERSION.SDK_INT < 29) {
                        val permissions = arrayOf(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"
                        )
                        val activity = dialog.activity
                        // If the check fails, both permissions are requested together and the save
                        // does not run here.
                        if (!PermissionHelper.hasPermissions(activity, permissions)) {
                            PermissionHelper.requestPermissions(
                                    activity,
                                    arrayOf(
                                            "android.permission.WRITE_EXTERNAL_STORAGE",
                                            "android.permission.READ_EXTERNAL_STORAGE"
                                    ),
                                    PermissionResultCallback(saveAction, dialog, 2)
                            )
                        } else {
                            saveAction.invoke()
                        }
                    } else {
                        saveAction.invoke()
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
