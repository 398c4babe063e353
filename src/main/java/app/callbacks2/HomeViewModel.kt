/*
 * Each loader method here wraps one suspend request and passes it to RequestHelper.launchRequest
 * along with a success callback and an error callback. Most of those callbacks are built around
 * this instance, and the methods never write the results themselves. Only loadInitialData keeps
 * the returned Job, so it is the only request that refuses to start while an earlier run is still
 * active. reloadAll just runs it again.
 */
package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.player.MultiActionLambda
import kotlinx.coroutines.Job
import request.RequestHelper

class HomeViewModel : BaseViewModel() {

    /**
     * Only loadInitialData sets this, and it checks the value first. While the Job is active,
     * further calls return without starting a request.
     */
    var loadJob: Job? = null
    val updateInfo = MutableLiveData<Any?>()
    val messageData = MutableLiveData<Any?>()
    val itemList = MutableLiveData<Any?>()
    val loadingState = MutableLiveData<Any?>()
    val statusData = MutableLiveData<Any?>()
    val errorData = MutableLiveData<Any?>()
    val detailData = MutableLiveData<Any?>()
    val extraData = MutableLiveData<Any?>()

    fun loadInitialData() {
        // Skip while the previous load is still running.
        if (loadJob?.isActive == true) return

        val block: suspend () -> Any? = { fetchCurrentSuspend() }
        val suffix = RequestScope.None
        // Storing the Job is what makes the active check above work. The other loaders drop their
        // Jobs, so calling them twice starts two requests.
        loadJob = RequestHelper.launchRequest(
            this,
            block,
            LiveDataUpdater(this, 0),
            SharedLambdas.loadErrorCallback,
            suffix
        )
    }

    /** Loads the unread counts of every message type again. */
    fun reloadAll() = loadInitialData()

    /**
     * The map is handed to FetchByParamsCoroutine as the request block. Failures go to the shared
     * submitErrorCallback instead of a per-instance updater.
     */
    fun submitParams(map: HashMap<String, String>) {
        val req: suspend () -> Any? = FetchByParamsCoroutine(map)
        RequestHelper.launchRequest(
            this,
            req,
            LiveDataUpdater(this, 6),
            SharedLambdas.submitErrorCallback
        )
    }

    /**
     * Both outcomes go to LiveDataUpdater instances on this view model: variant 3 takes the
     * success value and variant 4 takes the error.
     */
    fun loadDetail(tid: Int) {
        val req: suspend () -> Any? = { markMessageReadSuspend(tid) }
        RequestHelper.launchRequest(
            this,
            req,
            LiveDataUpdater(this, 3),
            LiveDataUpdater(this, 4)
        )
    }

    /**
     * messageId is given to the success callback as well as the request, so the handler gets the
     * id along with the result.
     */
    fun loadMessage(messageId: String) {
        val req: suspend () -> Any? = { fetchNameSuspend(messageId) }
        RequestHelper.launchRequest(
            this,
            req,
            MultiActionLambda(6, this, messageId),
            LiveDataUpdater(this, 5)
        )
    }
}
