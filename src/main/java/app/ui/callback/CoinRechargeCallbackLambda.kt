/*
 * Handles the pay dialog's one-argument callbacks, choosing the behaviour by the index given at
 * construction. Index 0 passes loaded channel groups to the dialog, and index 1 ends the
 * submitting state. Index 2 takes a created order: it records tracking, reports the order id, and
 * then opens a web page or a QR popup according to the order's pull-up type. Every other index
 * applies a channel-group choice. All of these branches read and write the shared dialog state,
 * such as the selected group index and the channel list, and each returns Unit.
 */
package app.ui.callback

import com.lxj.xpopup.core.PopupInfo
import android.content.Intent
import android.net.Uri
import app.cover.AppUtils
import app.exposure.CoinRechargeTrack
import app.exposure.SensorsTracker
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean
import com.talvatro.tianju.ui.activity.CoinRechargeWebActivity
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import java.util.Locale
import kotlin.jvm.internal.Lambda

/**
 * 支付弹窗的单参回调：渠道列表加载、提交状态、下单结果和渠道分组选择。
 */
class CoinRechargeCallbackLambda(private val dialog: CoinRechargePayDialog, private val index: Int) : Lambda<Any>(1), Function1<Any?, Any> {
    override fun invoke(value: Any?): Any {
        when (index) {
            0 -> {
                // A null list is replaced by an empty list, so onGroupsLoaded always receives a
                // non-null list.
                val groups = value as List<PaymentChannelGroupBean>?
                dialog.onGroupsLoaded(groups ?: emptyList<PaymentChannelGroupBean>())
            }
            1 -> {
                // Only false has an effect here: it clears submitting and refreshes the submit
                // state. A true value is ignored.
                val show = value as Boolean
                if (!show) {
                    dialog.submitting = false
                    dialog.updateSubmitState()
                }
            }
            2 -> {
                val order = value as CoinCreateOrderBean?
                if (order == null) return Unit
                // Once this is reset, a value delivered again arrives as null and stops at the
                // null check above, so one order is handled only once.
                dialog.rechargeViewModel.createOrderResult.value = null
                // When no channel is selected, the result has already been cleared but nothing is
                // tracked or opened.
                val channel = dialog.selectedChannel ?: return Unit
                SensorsTracker.trackWith(
                    "RechargeOrderCreate",
                    CoinRechargeTrack(dialog, order, channel, 1)
                )
                // An order id of zero or below skips onOrderCreated, but the pay URL below is
                // still processed.
                if (order.orderId > 0) {
                    dialog.onOrderCreated?.invoke(order.orderId)
                }
                val payUrl = order.payUrl
                // Both an empty URL and a whitespace-only URL count as blank and produce a toast
                // instead of navigation.
                if (payUrl.isBlank()) {
                    AppUtils.showToast(dialog.context.getString(R.string.coin_recharge_toast_no_pay_url))
                } else {
                    // Normalising first means a value such as " H5 " matches "h5". An unknown type
                    // falls through to the unsupported-type toast.
                    val pullUpType = order.pullUpType.trim().lowercase(Locale.ROOT)
                    when (pullUpType) {
                        "h5" -> {
                            // The pay dialog is dismissed before the web page starts, so it stays
                            // closed even when the start fails.
                            dialog.dismiss()
                            // The app's own payment page opens the URL. A failed start becomes a
                            // toast instead of a crash.
                            try {
                                val intent = Intent(dialog.activity, CoinRechargeWebActivity::class.java).putExtra("coin_recharge_web_url", payUrl)
                                dialog.activity.startActivity(intent)
                            } catch (e: Exception) {
                                AppUtils.showToast(dialog.context.getString(R.string.coin_recharge_toast_open_link_failed))
                            }
                        }
                        "jsapi" -> {
                            // getOrNull returns null for an index that is out of range. In that
                            // case no QR popup is shown, but the pay dialog is still dismissed
                            // below.
                            val group = dialog.channelGroups.getOrNull(dialog.selectedGroupIndex)
                            if (group != null) {
                                // The package price is converted to Double. Null cash type, icon
                                // URL and channel type values become empty strings.
                                val qrDialog = CoinRechargeQrPayDialog(
                                    dialog.activity,
                                    payUrl,
                                    dialog.coinPackage.price.toDouble(),
                                    channel.cashType.orEmpty(),
                                    group.channelName,
                                    group.iconUrl.orEmpty(),
                                    group.channelType.orEmpty(),
                                    dialog.rechargeViewModel
                                )
                                // Payment completion in the QR popup is forwarded to the pay
                                // dialog's own completion callback, if one is set.
                                qrDialog.onPaymentCompleted = {
                                    dialog.onPaymentCompleted?.invoke()
                                }
                                // 弹窗显示配置
                                val info = PopupInfo()
                                // The QR popup can be closed with back or an outside tap, shows a
                                // shadow background, and is not destroyed on dismiss.
                                info.isDismissOnBackPressed = true
                                info.isDismissOnTouchOutside = true
                                info.autoDismiss = true
                                info.atView = null
                                info.watchView = null
                                info.hasBlurBg = false
                                info.hasShadowBg = true
                                info.popupAnimation = null
                                info.maxWidth = 0
                                info.hasStatusBar = true
                                info.isLightStatusBar = false
                                info.isDestroyOnDismiss = false
                                info.shadowBgColor = 0
                                info.isMoveUpToKeyboard = false
                                qrDialog.popupInfo = info
                                qrDialog.show()
                            }
                            dialog.dismiss()
                        }
                        else -> {
                            // The message shows the raw pullUpType, not the normalised value, and
                            // the pay dialog stays open.
                            AppUtils.showToast(
                                dialog.context.getString(R.string.coin_recharge_toast_unsupported_pull_up_type, order.pullUpType)
                            )
                        }
                    }
                }
            }
            else -> {
                // This branch runs for every index other than 0, 1 and 2, and it casts without a
                // null check.
                val group = value as PaymentChannelGroupBean
                // The channel is marked as confirmed even when the group is not found in the list.
                dialog.channelConfirmed = true
                // indexOf matches by equals and returns -1 when the group is absent, which leaves
                // the selection unchanged.
                val index = dialog.channelGroups.indexOf(group)
                if (index >= 0 && index != dialog.selectedGroupIndex) {
                    dialog.selectedGroupIndex = index
                    // The default country is reselected only when the group actually changes.
                    // Picking the current group again keeps the current country.
                    CoinRechargePayDialog.selectDefaultCountry(dialog)
                }
            }
        }
        return Unit
    }
}
