/*
 * Holds observable state for an index screen and starts its requests through RequestHelper. Each
 * request lambda is paired with success and failure handlers, most of them HandlerLambda branches.
 * Only loadData keeps its job, so a second call while that job is active returns without
 * launching. The other methods start a new request on every call.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.callbacks2.BaseViewModel
import app.callbacks2.fetchCurrentSuspend
import app.callbacks.LanguageSelectCallback
import kotlinx.coroutines.Job
import request.RequestHelper
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import java.util.HashMap

class IndexViewModel : BaseViewModel() {

    var job: Job? = null

    val updateInfo = MutableLiveData<AppUpdateInfoBean?>()

    val messageList = MutableLiveData<List<MessageTypeUnreadCountBean>>()

    val successFlag = MutableLiveData<Boolean>()

    val orderResult = MutableLiveData<Void>()

    val templateList = MutableLiveData<MutableList<String>>()

    val pageResponse = MutableLiveData<BasePageResponse<*>?>()

    val errorMessage = MutableLiveData<String>()

    val loadingState = MutableLiveData<String>()

    fun loadData() {
        // A null job, or one no longer active, lets a fresh launch go ahead.
        if (job?.let { it.isActive } == true) return
        job = RequestHelper.launch(this, ::fetchCurrentSuspend, HandlerLambda(this, 0), Callbacks.loadDataError, DispatchMode.None)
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
