package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.api.ApiClient
import com.talvatro.tianju.network.bean.CoinCardQueryBean
import com.talvatro.tianju.network.bean.CoinCardRedeemBean
import kotlinx.coroutines.Job
import request.RequestHelper

/**
 * Redeeming a coin card: the card looked up for confirmation, the redeem itself and the messages
 * the screen shows. ResultHandler posts a redeem's outcome into these holders; the screen clears
 * each event (posts null) once it has handled it.
 */
class CoinCardRedeemViewModel2 : BaseViewModel() {
    /** A message to show once: a redeem's failure. */
    val messageLiveData = MutableLiveData<String?>()

    /** The answer to a redeem that went through. */
    val redeemBeanLiveData = MutableLiveData<CoinCardRedeemBean?>()

    /** The card looked up for the number entered, waiting for the user to confirm the redeem. */
    val queryError = MutableLiveData<CardQueryResult?>()

    /** The redeem still running, if any; a new one waits until it ends. */
    var queryJob: Job? = null

    var redeemJob: Job?
        get() = queryJob
        set(value) {
            queryJob = value
        }

    val messageEvent: MutableLiveData<String?> get() = messageLiveData
    val redeemFinished: MutableLiveData<CoinCardRedeemBean?> get() = redeemBeanLiveData

    /**
     * Looks up the card entered so the user can confirm it: the answer lands in queryError, a
     * failure in messageEvent. A query or redeem still running blocks a second one.
     */
    fun query(cardNo: String) {
        val job = queryJob
        if (job != null && job.isActive) return
        queryJob = RequestHelper.launchRequest(
            this,
            { ApiClient.service().queryCoinCard(cardNo) },
            { queryError.postValue(CardQueryResult(cardNo, it as CoinCardQueryBean?)) },
            { messageLiveData.postValue(it) },
            RequestScope.Global,
        )
    }

    /** Redeems the confirmed card; a redeem still running blocks a second one. */
    fun redeem(result: CardQueryResult) {
        val job = queryJob
        if (job != null && job.isActive) return
        queryJob = RequestHelper.launchRequest(
            this,
            LoadSeriesCoroutine(result.cardNo),
            ResultHandler(this, 1),
            ResultHandler(this, 2),
            RequestScope.Global,
        )
    }
}
