/*
 * Routes each untyped request result to one LiveData of a CoinFlowViewModel, chosen by the variant
 * fixed at construction. Each branch casts the value to the type it expects and posts it. A value
 * of the wrong type throws ClassCastException instead of being posted.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean

class ResultDispatchLambda(
    private val viewModel: CoinFlowViewModel,
    private val variant: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        // Variants 1 and 3 replace a null list with an empty one, while 0, 2 and 4 post null as it
        // is.
        when (variant) {
            0 -> {
                viewModel.orderResult.postValue(value as CoinCreateOrderBean?)
            }
            1 -> {
                val list = value as List<*>?
                viewModel.coinPackages.postValue(list ?: emptyList<Any?>())
            }
            2 -> {
                viewModel.orderPage.postValue(value as BasePageResponse<*>?)
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<PaymentChannelGroupBean>?
                viewModel.channelList.postValue(list ?: emptyList())
            }
            4 -> {
                viewModel.rewardPage.postValue(value as BasePageResponse<*>?)
            }
            else -> {
                // Every variant other than 0 to 4 is treated as an error message, and a null
                // message is posted as an empty string.
                val msg = value as String?
                viewModel.errorMessage.postValue(msg ?: "")
            }
        }
    }
}
