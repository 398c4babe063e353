/*
 * Receives the outcome of a permission request. When granted it runs the stored action; otherwise
 * it shows a denial toast. Mode decides which popup class the popup is cast to, for its context
 * and message, so the mode must match the popup's actual type.
 */
package app.ui.callback

import app.cover.AppUtils
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.lxj.xpopup.core.BasePopupView

// 权限申请结果回调
internal class PermissionResultLambda(private val onGranted: () -> Any?, private val popup: BasePopupView, private val mode: Int) : (Boolean, List<*>) -> Unit {
    /**
     * The list argument is ignored; only the granted flag decides the branch.
     */
    override fun invoke(granted: Boolean, arr: List<*>) {
        when (mode) {
            0 -> {
                if (granted) {
                    onGranted()
                } else {
                    // If mode and popup type disagree, this cast throws ClassCastException, and
                    // only on the denied path.
                    AppUtils.showToast((popup as AppSharePopup).context.getString(2131886134))
                }
            }
            1 -> {
                if (granted) {
                    onGranted()
                } else {
                    AppUtils.showToast((popup as CoinRechargeQrPayDialog).context.getString(2131886255))
                }
            }
            else -> {
                if (granted) {
                    onGranted()
                } else {
                    AppUtils.showToast((popup as SeriesSharePopup).context.getString(2131886134))
                }
            }
        }
    }
}
