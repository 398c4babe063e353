/*
 * Handles permission results for the download helper and three popups, with kind, fixed at
 * construction, choosing which owner type is cast and which message is shown. On grant every kind
 * runs onGranted; on denial it shows a permission toast. Kind 0 first checks that the helper is
 * not released and its activity is still alive, and on denial also clears downloading so a later
 * download is not blocked.
 */
package com.talvatro.tianju.ui.helper

import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.lxj.xpopup.core.BasePopupView

class PermissionResultCallback private constructor(
    val kind: Int,
    val owner: Any,
    val onGranted: () -> Any?
) : (Boolean, List<String>) -> Unit {

    /**
     * Used by PaymentDownloadHelper; always selects kind 0.
     */
    constructor(helper: PaymentDownloadHelper, onGranted: () -> Any?) : this(0, helper, onGranted)

    /**
     * kind must match the view: 1 for AppSharePopup, 2 for CoinRechargeQrPayDialog, any other
     * value for SeriesSharePopup.
     */
    constructor(onGranted: () -> Any?, view: BasePopupView, kind: Int) : this(kind, view, onGranted)

    override fun invoke(granted: Boolean, deniedList: List<String>) {
        when (kind) {
            0 -> {
                val helper = owner as PaymentDownloadHelper
                // When the helper is released or its activity is gone, nothing runs: no onGranted,
                // no toast, and downloading is left unchanged.
                if (!helper.released) {
                    val activity = helper.activity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        if (granted) {
                            onGranted()
                        } else {
                            helper.downloading = false
                            val message = activity.getString(R.string.payment_permission_required)
                            AppUtils.showToast(message)
                        }
                    }
                }
            }
            1 -> {
                if (granted) {
                    onGranted()
                } else {
                    val context = (owner as AppSharePopup).context
                    val message = context.getString(R.string.payment_permission_required)
                    AppUtils.showToast(message)
                }
            }
            2 -> {
                if (granted) {
                    onGranted()
                } else {
                    val context = (owner as CoinRechargeQrPayDialog).context
                    // Kind 2 alone uses the coin share message instead of the payment one.
                    val message = context.getString(R.string.coin_share_permission_required)
                    AppUtils.showToast(message)
                }
            }
            else -> {
                if (granted) {
                    onGranted()
                } else {
                    val context = (owner as SeriesSharePopup).context
                    val message = context.getString(R.string.payment_permission_required)
                    AppUtils.showToast(message)
                }
            }
        }
    }
}
