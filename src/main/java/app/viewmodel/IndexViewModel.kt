/*
 * Holds observable state for an index screen and starts its requests through RequestHelper. Each
 * request lambda is paired with success and failure handlers, most of them HandlerLambda branches.
 * Only loadData keeps its job, so a second call while that job is active returns without
 * launching. The other methods start a new request on every call.
 */
package app.viewmodel

import androidx.lifecycle.G_2
import app.callbacks.LanguageSelectCallback
import app.coroutines.CoroutineJob
import app.request.RequestHelper
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.BasePageResponse
import java.util.HashMap

class IndexViewModel : BaseViewModel() {

    var job: CoroutineJob? = null

    val updateInfo = G_2<AppUpdateInfoBean?>()

    val messageList = G_2<MutableList<String>>()

    val successFlag = G_2<Boolean>()

    val orderResult = G_2<Void>()

    val templateList = G_2<MutableList<String>>()

    val pageResponse = G_2<BasePageResponse<String?>?>()

    val errorMessage = G_2<String>()

    val loadingState = G_2<String>()

    fun loadData() {
        // A null job, or one no longer active, lets a fresh launch go ahead.
        if (job?.let { it.isActive() } == true) return
        job = RequestHelper.launch(this, LoadLambda(1), HandlerLambda(this, 0), Callbacks.loadDataError, DispatchMode.None)
    }

    fun loadPage(page: Int) {
        RequestHelper.request(this, MarkMessageReadLambda(page), HandlerLambda(this, 3), HandlerLambda(this, 4))
    }

    fun deleteMessage(messageId: String) {
        // Success goes to a LanguageSelectCallback that is also given the message id.
        RequestHelper.request(this, SeriesIdLambda(messageId), LanguageSelectCallback(4, this, messageId), HandlerLambda(this, 5))
    }

    fun submitForm(map: HashMap<String, String>) {
        RequestHelper.request(this, ParamsMapLambda(map), HandlerLambda(this, 6), Callbacks.submitFormError)
    }

}
