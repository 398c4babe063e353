package app.callbacks2

import androidx.lifecycle.MutableLiveData
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import kotlinx.coroutines.Job
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean

/**
 * The coin recharge and order screens' state. ResultDispatchLambda posts each request's result into
 * its holder; the screens observe some holders under their own names.
 */
class CoinFlowViewModel : BaseViewModel() {
    /** The order just created for a recharge. */
    val orderResult = MutableLiveData<CoinCreateOrderBean?>()

    /** The coin packages on sale, never null. */
    val coinPackages = MutableLiveData<List<*>>()

    /** One page of recharge records. */
    val orderPage = MutableLiveData<BasePageResponse<*>?>()

    /** The payment channels, grouped by country; never null. */
    val channelList = MutableLiveData<List<PaymentChannelGroupBean>>()

    /** One page of the user's coin orders. */
    val rewardPage = MutableLiveData<BasePageResponse<*>?>()

    /** The failure message of the last request, "" when it had none. */
    val errorMessage = MutableLiveData<String>()

    /** True while the recharge result dialog is showing; null once a new recharge begins. */
    val rechargeResultDialogVisible = MutableLiveData<Boolean?>()

    /** A recharge order that left the pending states while its payment was followed. */
    val orderStatus = MutableLiveData<CoinRechargeOrderBean?>()

    /** The running follow-up of the last order (see pollOrderStatus); null when none runs. */
    var pollJob: Job? = null

    /** The outcome of the last recharge as the user is told it. */
    val rechargeResult = MutableLiveData<RechargeResult?>()

    val createOrderResult: MutableLiveData<CoinCreateOrderBean?> get() = orderResult
    val channelGroups: MutableLiveData<List<PaymentChannelGroupBean>> get() = channelList
    val orderListData: MutableLiveData<BasePageResponse<*>?> get() = rewardPage

    /** Whether a recharge went through, and the message to show about it. */
    data class RechargeResult(val status: Boolean, val message: String)
}
