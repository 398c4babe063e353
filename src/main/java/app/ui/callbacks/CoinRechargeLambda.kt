/*
 * Routes results delivered to the coin recharge screen into its views and view models. kind
 * selects how the untyped argument is cast and used: detected currency, user info, recharge
 * options, tips text, order status, or an order id to poll. Each branch casts p1 to the one type
 * it expects, so pairing a kind with another value type throws ClassCastException. A positive
 * order id restarts pollOrderStatus on the order view model's scope.
 */
package app.ui.callbacks

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import sorting.FileComparator as SortComparator
import app.exposure.SensorsTracker
import androidx.core.text.HtmlCompat
import kotlinx.coroutines.launch
import app.viewmodel.Callbacks
import app.viewmodel.RecordViewModel
import app.viewmodel.pollOrderStatus
import request.RequestHelper as RequestRunner
import app.cover.AppUtils
import app.cover.ImageLoader
import java.math.BigDecimal
import java.math.BigInteger

/**
 * CoinRechargeActivity 内部 Lambda 集合
 * 避免与其它 Activity 命名冲突
 *
 * Called with no argument, it runs one of two actions on the coin recharge screen, chosen by id:
 * 0 clears the pending payment, and any other id refreshes the record view model.
 */
class CoinRechargeLambda(
    val activity: CoinRechargeActivity,
    val kind: Int
) : Function1<Any?, Unit>, () -> Unit {
    override fun invoke() {
        val id = kind
        when (id) {
            0 -> {
                activity.pendingPayment = null
            }
            else -> {
                RecordViewModel.refresh(activity.viewModel.value)
            }
        }
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val bean = p1 as DetectLanguageBean
                // Nothing happens when no pay dialog is open. The default country is recomputed
                // only while the user has not picked one, countries are not loading and the list
                // is non-empty, so a manual choice is never overridden.
                activity.payDialog?.let { dlg ->
                    val currency = bean.currency
                    if (!currency.orEmpty().isBlank()) {
                        dlg.countryCode = currency
                        if (!dlg.channelConfirmed && dlg.countries.isNotEmpty()) {
                            CoinRechargePayDialog.selectDefaultCountry(dlg)
                        }
                    }
                }
            }
            1 -> {
                val user = p1 as UserInfoBean
                // A parsed balance drops trailing zeros, so "12.50" shows "12.5" and "100" shows
                // "100" through toPlainString. Zero at any scale shows "0", and a null or
                // unparsable value also shows "0".
                val balanceText = user.coinsBalance?.trim()?.toBigDecimalOrNull()?.let { decimal ->
                    if (decimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else decimal.stripTrailingZeros()
                }?.toPlainString() ?: "0"
                activity.binding.tvCoinBalance.text = balanceText
                ImageLoader.loadAvatar(activity, activity.binding.ivAvatar as ImageView, user.avatar)
            }
            2 -> {
                val blocks = p1 as List<*>
                val sorted = blocks.sortedWith(SortComparator(17))
                // The selection is reset to the first entry before the new items are set, so an
                // index from the previous list is not carried over.
                activity.rechargeAdapter.selectedPosition = 0
                activity.rechargeAdapter.setList(sorted.filterNotNull())
                // Visibility values 0 and 8 are View.VISIBLE and View.GONE. The empty text shows
                // only when there are no options, and the list shows otherwise.
                val isEmpty = sorted.isEmpty()
                (activity.binding.tvEmpty as TextView).visibility = if (isEmpty) 0 else 8
                (activity.binding.rvRecharge as RecyclerView).visibility = if (!isEmpty) 0 else 8
                activity.updateRechargeState()
            }
            3 -> {
                val content = p1 as String
                (activity.binding.tvTips as TextView).text = if (content.isBlank()) "" else try {
                    // If HTML parsing throws, the raw string is shown instead. Blank content
                    // clears the text and hides the tips row.
                    HtmlCompat.fromHtml(content, 63)
                } catch (e: Exception) { content }
                (activity.binding.llTips as LinearLayout).visibility = if (content.isNotBlank()) 0 else 8
            }
            4 -> {
                val order = p1 as CoinRechargeOrderBean
                // Statuses 2, 4, 5, 6 and 7 each map to a toast message. Any other status except 1
                // shows nothing.
                val messageRes = when (order.orderStatus) {
                    2 -> 2131886244
                    4 -> 2131886242
                    5 -> 2131886243
                    6, 7 -> 2131886245
                    // On success the event is logged and the user's records (the coin balance
                    // among them) are refreshed. It then shows its own toast and returns before
                    // the shared toast below.
                    1 -> {
                        SensorsTracker.track(
                            "RechargePaySuccess",
                            mapOf("order_no" to order.orderNo, "product_name" to order.productName, "pay_type" to order.payType),
                        )
                        RecordViewModel.refreshAll(activity.recordViewModel.value)
                        AppUtils.showToast(activity.getString(2131886246))
                        return
                    }
                    else -> null
                }
                if (messageRes != null) {
                    AppUtils.showToast(activity.getString(messageRes))
                }
            }
            else -> {
                val orderId = (p1 as Number).toLong()
                val vm = activity.coinOrderViewModel
                // Only positive ids start polling. The previous poll job is cancelled first, so a
                // new order never runs alongside an older poll started here.
                if (orderId > 0L) {
                    // 取消旧的轮询后重新开始
                    vm.pollJob?.cancel(null)
                    vm.pollJob = null
                    vm.pollJob = vm.viewModelScope.launch { pollOrderStatus(vm, orderId) }
                }
            }
        }
    }
}
