package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.api.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import request.RequestHelper

/**
 * The feedback screens' state: the types a feedback can have, the user's own feedback list, one
 * feedback's conversation, and the outcome of a submit or a reply. FeedbackResultHandler posts the
 * results of the requests into these holders; the screens observe some of them under other names.
 */
class FeedbackViewModel : BaseViewModel() {
    /** The conversation of one feedback. */
    val detailLiveData = MutableLiveData<FeedbackDetailBean?>()

    /** The feedback types; the first one comes selected. */
    val typesLiveData = MutableLiveData<List<FeedbackTypeBean>>()

    /** One page of the user's own feedback. */
    val myFeedbackLiveData = MutableLiveData<BasePageResponse<*>?>()

    /** True once a reply was sent, false when it failed. */
    val loadingLiveData = MutableLiveData<Boolean>()

    /** True once a feedback was submitted, false when the submit failed. */
    val savingLiveData = MutableLiveData<Boolean>()

    /** The failure message of the last load of the user's feedback list. */
    val errorLiveData = MutableLiveData<String>()

    /** The server's answer (code and message) to the last reply. */
    val replySubmitResult = MutableLiveData<BaseResponse<*>>()

    val feedbackDetail: MutableLiveData<FeedbackDetailBean?> get() = detailLiveData
    val typeResult: MutableLiveData<List<FeedbackTypeBean>> get() = typesLiveData
    val feedbackLiveData: MutableLiveData<BasePageResponse<*>?> get() = myFeedbackLiveData
    val submitResult: MutableLiveData<Boolean> get() = savingLiveData
    val feedbackStatusLiveData: MutableLiveData<Boolean> get() = savingLiveData
    val replyResult: MutableLiveData<Boolean> get() = loadingLiveData

    /** Loads the conversation of the feedback with this id. */
    fun loadDetail(feedbackId: String) {
        RequestHelper.launchRequest(
            this,
            { ApiClient.service().getFeedbackDetail(feedbackId) },
            FeedbackResultHandler(this, 0),
            MessageHandler.DEFAULT,
        )
    }

    /** Loads the feedback types. */
    fun loadTypes() {
        RequestHelper.launchRequest(
            this,
            { ApiClient.service().getFeedbackTypes() },
            FeedbackResultHandler(this, 1),
            MessageHandler.DEFAULT,
        )
    }

    fun loadFeedbackTypes() = loadTypes()

    /** Loads the first page of the user's own feedback again; a failure goes to errorLiveData. */
    fun refresh() {
        val params = hashMapOf("pageNum" to "1", "pageSize" to "20")
        RequestHelper.launchRequest(
            this,
            { ApiClient.service().getMyFeedback(params) },
            FeedbackResultHandler(this, 2),
            { message: String -> errorLiveData.postValue(message) },
        )
    }

    /** Forgets the outcome of an earlier reply, so a screen observing anew does not act on it. */
    fun resetReplyState() {
        loadingLiveData.value = false
    }
}
