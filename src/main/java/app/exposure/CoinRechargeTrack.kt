/*
 * Fills analytics properties for coin recharge events, reusing the constructor arguments per kind:
 * kind 0 writes the page name and title and merges an extra map, and any other kind reads the pay
 * dialog, order and payment channel to fill the package, amounts, order number and method.
 */
package app.exposure

import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.PaymentChannelBean
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog

class CoinRechargeTrack(
    val pageName: Any?,
    val pageTitle: Any?,
    val stayDurationMs: Any?,
    val kind: Int
) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(params: MutableMap<String, Any?>): Unit {
        when (kind) {
            0 -> {
                params["page_name"] = pageName as String
                // A null or blank title is stored as null.
                params["page_title"] = (pageTitle as String?)?.takeIf { it.isNotBlank() }
                // Keys in the extra map are copied last, so a colliding key overwrites page_name
                // or page_title.
                val extras = stayDurationMs as Map<String, Any?>
                for ((k, v) in extras) {
                    params[k] = v
                }
                return Unit
            }

            else -> {
                val dialog = pageName as CoinRechargePayDialog
                params["recharge_package_id"] = dialog.coinPackage.coinId.toString()
                params["coin_amount"] = dialog.coinPackage.totalCoinAmount
                params["pay_amount"] = dialog.coinPackage.price
                params["order_no"] = (pageTitle as CoinCreateOrderBean).orderId.toString()
                params["pay_method"] = (stayDurationMs as PaymentChannelBean).channelName
                return Unit
            }
        }
    }
}
