package app.callbacks2

import androidx.lifecycle.F_2
import app.common.RecyclerViewUtils
import app.player.MultiActionLambda
import app.task.JobHandle

class HomeViewModel : BaseViewModel() {

    /**
     * Holds only the initial load, so its isActive check gates loadInitialData.
     */
    var loadJob: JobHandle? = null
    val updateInfo = F_2<Any?>()
    val messageData = F_2<Any?>()
    val itemList = F_2<Any?>()
    val loadingState = F_2<Any?>()
    val statusData = F_2<Any?>()
    val errorData = F_2<Any?>()
    val detailData = F_2<Any?>()
    val extraData = F_2<Any?>()

    fun loadInitialData() {
        // Skip while the previous load is still running.
        if (loadJob?.isActive() == true) return

        val block: suspend () -> Any? = { FetchCurrentSuspend() }
        val suffix = RequestScope.None
        // Storing the handle lets the next call see the load still running.
        loadJob = RecyclerViewUtils.launchJob(
            this,
            block,
            HomeResultLambda(this, 0),
            SharedLambdas.loadErrorCallback,
            suffix
        )
    }

    fun submitParams(map: HashMap<String, Any>) {
        val req: suspend () -> Any? = { FetchByParamsCoroutine(map) }
        RecyclerViewUtils.launchRequest(
            this,
            req,
            HomeResultLambda(this, 6),
            SharedLambdas.submitErrorCallback
        )
    }

    /**
     * Success and failure both go to HomeResultLambda, as variants 3 and 4.
     */
    fun loadDetail(tid: Int) {
        val req: suspend () -> Any? = { MarkMessageReadSuspend(tid) }
        RecyclerViewUtils.launchRequest(
            this,
            req,
            HomeResultLambda(this, 3),
            HomeResultLambda(this, 4)
        )
    }

    /**
     * The messageId goes to the success callback as well as the request.
     */
    fun loadMessage(messageId: String) {
        val req: suspend () -> Any? = { FetchNameSuspend(messageId) }
        RecyclerViewUtils.launchRequest(
            this,
            req,
            MultiActionLambda(6, this, messageId),
            HomeResultLambda(this, 5)
        )
    }
}
