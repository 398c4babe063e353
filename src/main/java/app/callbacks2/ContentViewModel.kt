package app.callbacks2

import androidx.lifecycle.F_2
import app.api.AuthHeaderInterceptor
import app.common.RecyclerViewUtils
import app.coroutines.JobHandle
import app.cover.LoginManager
import app.http.HttpClient
import app.http.HttpClientBuilder
import app.http.RequestBuilder
import app.httputil.TimeoutUtils
import app.logging.LoggingInterceptor
import app.network.HeaderInterceptor
import app.player.MultiActionLambda
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit

class ContentViewModel : BaseViewModel() {
    /**
     * Only toggleFollow assigns this. It is used to ignore an unfollow while a request is active,
     * and to cancel before a new follow.
     */
    var seriesJob: JobHandle? = null
    val infoLiveData = F_2()
    val loadingLiveData = F_2()
    val pageLiveData = F_2()
    val commentsLiveData = F_2()
    val replyLiveData = F_2()
    val likeLiveData = F_2()
    val favoriteLiveData = F_2()
    val followLiveData = F_2()
    val seriesLiveData = F_2()
    val historyLiveData = F_2()
    val recordLiveData = F_2()
    val signalLiveData = F_2()
    val searchLiveData = F_2()
    val episodeLiveData = F_2()
    val typeLiveData = F_2()
    val tagLiveData = F_2()
    val uuidLiveData = F_2()
    val rankLiveData = F_2()
    val bannerLiveData = F_2()
    val noticeLiveData = F_2()
    val couponLiveData = F_2()
    val coinLiveData = F_2()
    val cardLiveData = F_2()
    val signInLiveData = F_2()
    val taskLiveData = F_2()
    val redeemLiveData = F_2()
    val shareLiveData = F_2()
    val vipLiveData = F_2()
    val downloadLiveData = F_2()
    val uploadLiveData = F_2()
    val feedbackLiveData = F_2()
    val messageLiveData = F_2()
    val profileLiveData = F_2()
    val walletLiveData = F_2()
    val orderLiveData = F_2()
    val levelLiveData = F_2()
    val statusLiveData = F_2()

    /**
     * A blank id sends no request and fires no callback.
     */
    fun removeSeries(id: String) {
        if (id.isBlank()) return
        RecyclerViewUtils.launchRequest(this, RemoveSeriesCall(id), CallbackHolder.removeSeriesSuccess, CallbackHolder.removeSeriesError)
    }

    fun deleteComment(commentId: String) {
        RecyclerViewUtils.launchRequest(this, LandscapeListController(commentId), CommentCallback(this, 5), CallbackHolder.deleteCommentError)
    }

    fun dislikeComment(commentId: String) {
        // A blank id is dropped silently. This request runs with DispatchMode.Global, unlike the
        // plain launchRequest calls.
        if (commentId.isBlank()) return
        RecyclerViewUtils.launchRequestWithMode(this, ItemClickHandler(commentId), MultiActionLambda(7, this, commentId), CallbackHolder.dislikeCommentError, DispatchMode.Global)
    }

    fun loadComments(pageRequestParam: PageRequestParam) {
        RecyclerViewUtils.launchRequest(this, LoadCommentsCall(pageRequestParam), CommentCallback(this, 7), CallbackHolder.loadCommentsError)
    }

    fun loadPageWithType(pageRequestParam: PageRequestParam) {
        // A null or blank type is replaced by "manju" on a copy. A non-blank type passes through
        // unchanged.
        val param = pageRequestParam.withDefaultType()
        RecyclerViewUtils.launchRequest(this, LoadPageWithTypeCall(param), CommentCallback(this, 9), DisplayChangeCallback.pageWithTypeError)
    }

    fun fetchUrl(url: String) {
        // A new client is built on every call, so nothing is shared between fetches. Connect, read
        // and write limits are each 30 seconds. The write limit is set in milliseconds.
        val httpClient = HttpClient(HttpClientBuilder().apply {
            addInterceptor(AuthHeaderInterceptor())
            addInterceptor(HeaderInterceptor())
            addInterceptor(LoggingInterceptor())
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeoutMillis = TimeoutUtils.toMillis(30L, TimeUnit.SECONDS)
        })
        val request = RequestBuilder().apply {
            this.url(url)
            method("GET", null)
            header("Content-Type", "application/json")
        }.build()
        // enqueue returns at once. The result reaches ResultCallbackHandler asynchronously, never
        // on this call's stack.
        httpClient.newCall(request).enqueue(ResultCallbackHandler(this))
    }

    fun loadPageList(pageRequestParam: PageRequestParam) {
        RecyclerViewUtils.launchRequest(this, PageRequestCall(pageRequestParam), CommentCallback(this, 12), CommentCallback(this, 13))
    }

    fun loadCategory(category: String?) {
        // A null, empty or whitespace-only category falls back to "manju".
        val cleanCategory = category?.takeIf { it.isNotBlank() } ?: "manju"
        RecyclerViewUtils.launchRequest(this, StringLookupCall(cleanCategory), CommentCallback(this, 15), CommentCallback(this, 16))
    }

    fun loadSeriesDetail(seriesId: String) {
        RecyclerViewUtils.launchRequest(this, StringActionCall(seriesId), CommentCallback(this, 17), DisplayChangeCallback.seriesDetailError)
    }

    fun toggleFollow(seriesId: String, follow: Boolean) {
        if (seriesId.isBlank()) return
        // Prevent duplicate rapid calls
        if (!follow && seriesJob?.isActive() == true) return

        // A follow cancels any earlier job, so only the latest follow request stays in flight.
        if (seriesJob != null && follow) {
            seriesJob?.cancel(null)
        }

        loadingLiveData.l(false)
        // The handle is kept so the next toggleFollow can check or cancel this request.
        seriesJob = RecyclerViewUtils.launchRequestWithMode(this, SendTextRequest(seriesId), CommentCallback(this, 18), CommentCallback(this, 19), DispatchMode.None)
    }

    /**
     * Record playback history.
     */
    fun uploadPlayRecord(playRecordParam: PlayRecordParam) {
        // Signed-out users send nothing, and neither callback runs.
        if (!LoginManager.isLoggedIn()) return
        RecyclerViewUtils.launchRequest(this, PlayRecordRequest(playRecordParam), DisplayChangeCallback.playRecordSuccess, DisplayChangeCallback.playRecordError)
    }

    /**
     * Submit a reply to a comment.
     */
    fun replyComment(replyCommentParam: ReplyCommentParam) {
        RecyclerViewUtils.launchRequestWithMode(this, ReplyCommentCall(replyCommentParam), CommentCallback(this, 25), CommentCallback(this, 26), DispatchMode.Global)
    }

    fun loadSeriesEpisodes(seriesId: String) {
        RecyclerViewUtils.launchRequest(this, StringParamCall(seriesId), CommentCallback(this, 29), ResponseDispatcher(this, 0))
    }

    fun loadWithParams(params: HashMap<String, String>, onError: (String?) -> Unit) {
        // The caller's onError is passed through unchanged as the failure callback.
        RecyclerViewUtils.launchRequest(this, FetchQueryLambda(params), ResponseDispatcher(this, 2), onError)
    }

    companion object {
        @JvmStatic
        fun sendWithRequestId(viewModel: ContentViewModel) {
            // Each call sends a new random UUID string as its id.
            val uuid = UUID.randomUUID().toString()
            val callHolder = FetchKeywordSuspend(uuid)
            val obj = DisplayChangeCallback.requestIdError
            RecyclerViewUtils.launchRequest(viewModel, callHolder, DisplayChangeCallback.requestIdSuccess, obj)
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
        val params: HashMap<String?, String?> = hashMapOf(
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
        RecyclerViewUtils.launchRequest(this, FetchAltQueryLambda(params), ResponseDispatcher(this, 3), DisplayChangeCallback.searchError)
    }

    fun fetchText(seriesId: String) {
        RecyclerViewUtils.launchRequest(this, FetchTextSuspend(seriesId), ResponseDispatcher(this, 4), DisplayChangeCallback.fetchTextError)
    }
}
