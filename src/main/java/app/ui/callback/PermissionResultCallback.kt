package app.ui.callback

import app.cover.AppUtils
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog

/**
 * Storage permission result for saving the recharge QR code: the save runs once every permission
 * is granted; a denial leaves the code unsaved and says so.
 */
class PermissionResultCallback(
    private val saveAction: () -> Any?,
    private val dialog: CoinRechargeQrPayDialog,
    private val kind: Int,
) : (Boolean, List<String>) -> Unit {
    override fun invoke(allGranted: Boolean, denied: List<String>) {
        if (allGranted) {
            saveAction()
        } else {
            AppUtils.showToast(dialog.context.getString(com.talvatro.tianju.R.string.coin_share_permission_required))
        }
    }
}
