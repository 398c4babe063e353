package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.api.AuthHeaderInterceptor
import app.cover.LoginManager
import app.logging.LoggingInterceptor
import app.feed.HeaderInterceptor
import app.player.MultiActionLambda
import app.viewmodel.PageRequestFetcher
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import okhttp3.Request
import request.RequestHelper

class ContentViewModel : BaseViewModel() {
    /**
     * Only toggleFollow assigns this. It is used to ignore an unfollow while a request is active,
     * and to cancel before a new follow.
     */
    var seriesJob: Job? = null
    val infoLiveData = MutableLiveData<Any?>()
    val loadingLiveData = MutableLiveData<Any?>()
    val pageLiveData = MutableLiveData<Any?>()
    val commentsLiveData = MutableLiveData<Any?>()
    val replyLiveData = MutableLiveData<Any?>()
    val likeLiveData = MutableLiveData<Any?>()
    val favoriteLiveData = MutableLiveData<Any?>()
    val followLiveData = MutableLiveData<Any?>()
    val seriesLiveData = MutableLiveData<Any?>()
    val historyLiveData = MutableLiveData<Any?>()
    val recordLiveData = MutableLiveData<Any?>()
    val signalLiveData = MutableLiveData<Any?>()
    val searchLiveData = MutableLiveData<Any?>()
    val episodeLiveData = MutableLiveData<Any?>()
    val typeLiveData = MutableLiveData<Any?>()
    val tagLiveData = MutableLiveData<Any?>()
    val uuidLiveData = MutableLiveData<Any?>()
    val rankLiveData = MutableLiveData<Any?>()
    val bannerLiveData = MutableLiveData<Any?>()
    val noticeLiveData = MutableLiveData<Any?>()
    val couponLiveData = MutableLiveData<Any?>()
    val coinLiveData = MutableLiveData<Any?>()
    val cardLiveData = MutableLiveData<Any?>()
    val signInLiveData = MutableLiveData<Any?>()
    val taskLiveData = MutableLiveData<Any?>()
    val redeemLiveData = MutableLiveData<Any?>()
    val shareLiveData = MutableLiveData<Any?>()
    val vipLiveData = MutableLiveData<Any?>()
    val downloadLiveData = MutableLiveData<Any?>()
    val uploadLiveData = MutableLiveData<Any?>()
    val feedbackLiveData = MutableLiveData<Any?>()
    val messageLiveData = MutableLiveData<Any?>()
    val profileLiveData = MutableLiveData<Any?>()
    val walletLiveData = MutableLiveData<Any?>()
    val orderLiveData = MutableLiveData<Any?>()
    val levelLiveData = MutableLiveData<Any?>()
    val statusLiveData = MutableLiveData<Any?>()

    /** The comment report options, and whether a comment report was sent (false when it failed). */
    val reportResult = MutableLiveData<Any?>()
    val reportError = MutableLiveData<Any?>()

    /**
     * A blank id sends no request and fires no callback.
     */
    fun removeSeries(id: String) {
        if (id.isBlank()) return
        RequestHelper.launchRequest(this, RemoveSeriesCall(id), CallbackHolder.removeSeriesSuccess, CallbackHolder.removeSeriesError)
    }

    fun deleteComment(commentId: String) {
        RequestHelper.launchRequest(this, StringCallLambda(commentId), CommentCallback(this, 5), CallbackHolder.deleteCommentError)
    }

    fun dislikeComment(commentId: String) {
        // A blank id is dropped silently. This request runs with RequestScope.Global, unlike the
        // plain launchRequest calls.
        if (commentId.isBlank()) return
        RequestHelper.launchRequestWithMode(this, ItemClickHandler(commentId), MultiActionLambda(7, this, commentId), CallbackHolder.dislikeCommentError, RequestScope.Global)
    }

    fun loadComments(pageRequestParam: PageRequestParam) {
        RequestHelper.launchRequest(this, PageRequestLambda(pageRequestParam), CommentCallback(this, 7), CallbackHolder.loadCommentsError)
    }

    fun loadPageWithType(pageRequestParam: PageRequestParam) {
        // A null or blank type is replaced by "manju" on a copy. A non-blank type passes through
        // unchanged.
        val param = pageRequestParam.withDefaultType()
        RequestHelper.launchRequest(this, PageRequestFetcher(param), CommentCallback(this, 9), DisplayChangeCallback.pageWithTypeError)
    }

    fun fetchUrl(url: String) {
        // A new client is built on every call, so nothing is shared between fetches. Connect, read
        // and write limits are each 30 seconds. The write limit is set in milliseconds.
        val httpClient = OkHttpClient.Builder().apply {
            addInterceptor(AuthHeaderInterceptor())
            addInterceptor(HeaderInterceptor())
            addInterceptor(LoggingInterceptor())
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeout(30L, TimeUnit.SECONDS)
        }.build()
        val request = Request.Builder().apply {
            this.url(url)
            method("GET", null)
            header("Content-Type", "application/json")
        }.build()
        // enqueue returns at once. The result reaches ResultCallbackHandler asynchronously, never
        // on this call's stack.
        httpClient.newCall(request).enqueue(ResultCallbackHandler(this))
    }

    fun loadPageList(pageRequestParam: PageRequestParam) {
        RequestHelper.launchRequest(this, PageRequestCall(pageRequestParam), CommentCallback(this, 12), CommentCallback(this, 13))
    }

    fun loadCategory(category: String?) {
        // A null, empty or whitespace-only category falls back to "manju".
        val cleanCategory = category?.takeIf { it.isNotBlank() } ?: "manju"
        RequestHelper.launchRequest(this, StringLookupCall(cleanCategory), CommentCallback(this, 15), CommentCallback(this, 16))
    }

    fun loadSeriesDetail(seriesId: String) {
        RequestHelper.launchRequest(this, StringActionCall(seriesId), CommentCallback(this, 17), DisplayChangeCallback.seriesDetailError)
    }

    fun toggleFollow(seriesId: String, follow: Boolean) {
        if (seriesId.isBlank()) return
        // Prevent duplicate rapid calls
        if (!follow && seriesJob?.isActive == true) return

        // A follow cancels any earlier job, so only the latest follow request stays in flight.
        if (seriesJob != null && follow) {
            seriesJob?.cancel(null)
        }

        loadingLiveData.value = false
        // The handle is kept so the next toggleFollow can check or cancel this request.
        seriesJob = RequestHelper.launchRequestWithMode(this, SendTextRequest(seriesId), CommentCallback(this, 18), CommentCallback(this, 19), RequestScope.None)
    }

    /**
     * Record playback history.
     */
    fun uploadPlayRecord(playRecordParam: PlayRecordParam) {
        // Signed-out users send nothing, and neither callback runs.
        if (!LoginManager.isLoggedIn()) return
        RequestHelper.launchRequest(this, PlayRecordRequest(playRecordParam), DisplayChangeCallback.playRecordSuccess, DisplayChangeCallback.playRecordError)
    }

    /**
     * Submit a reply to a comment.
     */
    fun replyComment(replyCommentParam: ReplyCommentParam) {
        RequestHelper.launchRequestWithMode(this, ReplyCommentCall(replyCommentParam), CommentCallback(this, 25), CommentCallback(this, 26), RequestScope.Global)
    }

    fun loadSeriesEpisodes(seriesId: String) {
        RequestHelper.launchRequest(this, StringParamCall(seriesId), CommentCallback(this, 29), ResponseDispatcher(this, 0))
    }

    fun loadWithParams(params: HashMap<String, String>, onError: (String?) -> Unit) {
        // The caller's onError is passed through unchanged as the failure callback.
        RequestHelper.launchRequest(this, FetchQueryLambda(params), ResponseDispatcher(this, 2), onError)
    }

    companion object {
        @JvmStatic
        fun sendWithRequestId(viewModel: ContentViewModel) {
            // Each call sends a new random UUID string as its id.
            val uuid = UUID.randomUUID().toString()
            val callHolder = FetchKeywordSuspend(uuid)
            val obj = DisplayChangeCallback.requestIdError
            RequestHelper.launchRequest(viewModel, callHolder, DisplayChangeCallback.requestIdSuccess, obj)
        }
    }

    // 若 type 为 null 或空白，返回 copy(type = "manju")，否则返回 this。
    private fun PageRequestParam.withDefaultType(): PageRequestParam {
        val current = this.type
        return if (current == null || current.isBlank()) {
            this.copy(type = "manju")
        } else {
            this
        }
    }

    /**
     * Example: ("a", 1, 20, null, null) sends {pageSize=20, pageNum=1, keyword=a, type=manju}.
     * userId is left out when it is null or blank.
     */
    fun searchSeries(keyword: String, pageNum: Int, pageSize: Int, typeArg: String?, userId: String?) {
        val params: HashMap<String, String> = hashMapOf(
            "pageSize" to pageSize.toString(),
            "pageNum" to pageNum.toString(),
            "keyword" to keyword
        )
        // The type default matches withDefaultType: a blank or null value becomes "manju".
        val t = typeArg?.takeIf { it.isNotBlank() } ?: "manju"
        params.put("type", t)
        if (!userId.isNullOrBlank()) {
            params.put("userId", userId)
        }
        RequestHelper.launchRequest(this, FetchAltQueryLambda(params), ResponseDispatcher(this, 3), DisplayChangeCallback.searchError)
    }

    // The names screens of the other version call these requests by.
    fun savePlayRecord(playRecordParam: PlayRecordParam) = uploadPlayRecord(playRecordParam)

    fun loadHistory(pageRequestParam: PageRequestParam) = loadPageList(pageRequestParam)

    fun loadType(type: String?) = loadCategory(type)

    fun searchVideos(keyword: String, pageNum: Int, pageSize: Int, type: String?, userId: String?) =
        searchSeries(keyword, pageNum, pageSize, type, userId)

    /** The param itself, or a copy with type "manju" when its type is null or blank. */
    fun withDefaultType(pageRequestParam: PageRequestParam): PageRequestParam = pageRequestParam.withDefaultType()

    fun fetchText(seriesId: String) {
        RequestHelper.launchRequest(this, FetchTextSuspend(seriesId), ResponseDispatcher(this, 4), DisplayChangeCallback.fetchTextError)
    }
}
