/*
 * Handles clicks for the pay dialog's buttons according to the action given at construction.
 * Action 0 closes the dialog, and action 1 opens the country popup. Any other action forwards the
 * click to submit handling.
 */
package app.ui.callback

import com.lxj.xpopup.core.PopupInfo
import android.view.View
import com.talvatro.tianju.ui.popup.CoinRechargeCountryDialog
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog

/**
 * 支付弹窗中多个按钮共用的 OnClickListener，按 action 分派。
 */
class PayDialogClickListener(private val dialog: CoinRechargePayDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { // 关闭弹窗
                dialog.dismiss()
            }
            1 -> { // 打开国家选择弹窗
                // The country popup does not open while an order is submitting, while a country
                // popup is already open, or when there are no channel groups.
                if (dialog.submitting || dialog.countryDialog != null || dialog.channelGroups.isEmpty()) return
                val countryPopup = CoinRechargeCountryDialog(
                    dialog.context,
                    dialog.channelGroups,
                    dialog.selectedGroupIndex
                ) { group ->
                    dialog.channelSelected = true
                    // Once a group is picked, channelSelected is set even when the group is
                    // unchanged. The default currency is reset only when the index actually
                    // changes.
                    val newIndex = dialog.channelGroups.indexOf(group)
                    if (newIndex >= 0 && newIndex != dialog.selectedGroupIndex) {
                        dialog.selectedGroupIndex = newIndex
                        dialog.selectDefaultCurrency()
                    }
                }
                // The reference is stored before the popup is shown and cleared when it is
                // dismissed, which keeps the guard above at one country popup at a time.
                dialog.countryDialog = countryPopup
                countryPopup.onDismissCallback = { dialog.countryDialog = null }
                // 弹窗显示配置
                val info = PopupInfo()
                info.isDismissOnBackPressed = true
                info.isDismissOnTouchOutside = true
                info.atView = null
                info.watchView = null
                info.hasBlurBg = false
                info.popupAnimation = null
                info.maxWidth = 0
                info.hasStatusBar = true
                info.isLightStatusBar = false
                info.isDestroyOnDismiss = false
                info.shadowBgColor = 0
                info.isMoveUpToKeyboard = false
                // Unlike the QR payment popup, this popup has autoDismiss off and no shadow
                // background.
                info.autoDismiss = false
                info.hasShadowBg = false
                countryPopup.popupInfo = info
                countryPopup.show()
            }
            else -> { // 提交
                // Any action other than 0 and 1 submits, and the clicked view is passed along.
                dialog.onSubmitClick(v)
            }
        }
    }
}
