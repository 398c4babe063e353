/*
 * Starts the content screens' network requests. Each public method wraps its input in a request
 * object and passes it to RequestHelper with a success callback and an error callback, then
 * returns without waiting. An empty or null type becomes "manju" in three places: withDefaultType,
 * loadType and searchVideos. fetchUrl is the one method that skips RequestHelper and builds its
 * own HTTP client on every call. toggleSubscribe is the only method that keeps state from one call
 * to the next, through currentJob.
 */
package app.viewmodel

import S5.A0_2
import androidx.lifecycle.G_2
import app.feed.HeaderInterceptor
import app.cover.LoginManager as SessionManager
import callback.LanguageSelectCallback
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import interceptor.RequestInterceptor
import listener.ResponseListener
import request.RequestHelper
import java.util.UUID
import java.util.concurrent.TimeUnit

class ContentViewModel : BaseViewModel() {
    /**
     * Holds what the last toggleSubscribe launch returned. Inside this class only toggleSubscribe
     * reads or replaces it, and it stays null until the first subscribe request.
     */
    var currentJob: A0_2? = null
    val removeResult = G_2<Any>()
    val seriesLoaded = G_2<Boolean>()

    init {
        G_2<Any>()
    }

    val likeResult = G_2<Any>()
    val dislikeResult = G_2<Any>()
    val recommendPage = G_2<Any>()
    val pageList = G_2<Any>()
    val urlContent = G_2<Any>()
    val historyPage = G_2<Any>()
    val historyError = G_2<Any>()
    val typeList = G_2<Any>()
    val typeError = G_2<Any>()
    val seriesDetail = G_2<Any>()
    val subscribeResult = G_2<Any>()

    init {
        G_2<Any>()
    }

    val subscribeError = G_2<Any>()
    val playRecordResult = G_2<Any>()
    val replyResult = G_2<Any>()

    init {
        G_2<Any>()
        System.currentTimeMillis().toString()
    }

    val replyError = G_2<Any>()

    init {
        G_2<Any>()
    }

    val seriesCollections = G_2<Any>()
    val seriesCollectionsError = G_2<Any>()
    val queryResult = G_2<Any>()
    val searchResult = G_2<Any>()

    init {
        G_2<Any>()
    }

    val seriesEpisodes = G_2<Any>()
    val requestIdResult = G_2<Any>()
    val commentList = G_2<Any>()

    init {
        G_2<Any>()
    }

    val commentError = G_2<Any>()
    val replyList = G_2<Any>()
    val replyListError = G_2<Any>()
    val favoriteResult = G_2<Any>()
    val favoriteError = G_2<Any>()
    val collectState = G_2<Any>()
    val collectError = G_2<Any>()
    val shareResult = G_2<Any>()
    val shareError = G_2<Any>()
    val messageCount = G_2<Any>()
    val noticeResult = G_2<Any>()
    val unlockResult = G_2<Any>()
    val unlockError = G_2<Any>()

    fun loadPageList(pageRequestParam: PageRequestParam) {
        // withDefaultType returns a copy only when the type is null or blank, so the caller's
        // object is never changed. For example, type "" is sent as "manju", while type "drama" is
        // sent as the same instance.
        val defaultType = withDefaultType(pageRequestParam)
        RequestHelper.launch(
            this,
            ClickListener(defaultType),
            ContentResultLambda(this, 9),
            ContentCallbacks.pageListError
        )
    }

    fun fetchUrl(url: String) {
        // A new client and request are built on every call and nothing is cached. The same
        // 30-second value goes through three separate builder settings. The GET request carries a
        // JSON Content-Type even though it has no body.
        val builder = b6.D_2()
        builder.a(HeaderInterceptor())
        builder.a(RequestInterceptor())
        builder.a(g6.a_2())
        val unit = TimeUnit.SECONDS
        builder.b(30L, unit)
        builder.c(30L, unit)
        builder.u = c6.b_2.b(30L, unit)
        val httpClient = b6.E_2(builder)

        val requestBuilder = b6.G_2()
        requestBuilder.h(url)
        requestBuilder.e("GET", null)
        requestBuilder.a("Content-Type", "application/json")

        httpClient.a(requestBuilder.b()).d(ResponseListener(this, 28))
    }

    fun removeById(id: String) {
        // A blank id returns before any request, so neither callback runs.
        if (id.isBlank()) return
        RequestHelper.launch(
            this,
            RemoveByIdLambda(id),
            CommonCallbacks.removeSuccess,
            CommonCallbacks.removeError
        )
    }

    fun loadHistory(pageRequestParam: PageRequestParam) {
        RequestHelper.launch(
            this,
            LoadHistoryLambda(pageRequestParam),
            ContentResultLambda(this, 12),
            ContentResultLambda(this, 13)
        )
    }

    fun loadRecommend(pageRequestParam: PageRequestParam) {
        RequestHelper.launch(
            this,
            RefreshHandler(pageRequestParam),
            ContentResultLambda(this, 7),
            CommonCallbacks.recommendError
        )
    }

    fun loadType(type: String?) {
        // Null, empty or whitespace-only types fall back to "manju", the same default that
        // withDefaultType uses.
        val validType = if (type.isNullOrBlank()) "manju" else type
        RequestHelper.launch(
            this,
            LoadTypeLambda(validType),
            ContentResultLambda(this, 15),
            ContentResultLambda(this, 16)
        )
    }

    fun loadSeriesDetail(seriesId: String) {
        RequestHelper.launch(
            this,
            LoadSeriesDetailLambda(seriesId),
            ContentResultLambda(this, 17),
            ContentCallbacks.seriesDetailError
        )
    }

    /**
     * Skips the request while a previous one is still active, unless [subscribed] is set,
     * in which case the previous request is cancelled first.
     */
    fun toggleSubscribe(seriesId: String, subscribed: Boolean) {
        if (seriesId.isBlank()) return

        // Both checks on currentJob come before anything else changes. When the call returns early
        // here, currentJob and seriesLoaded are left as they were. When subscribed is true the
        // first check never returns, so the call always goes on to the new launch.
        currentJob?.let { if (!subscribed && it.a()) return }
        currentJob?.let { if (subscribed) it.c(null) }
        seriesLoaded.l(false)

        // Unlike the other methods, this one stores the handle from launchWithMode so that the
        // next toggleSubscribe call can inspect it.
        currentJob = RequestHelper.launchWithMode(
            this,
            ToggleSubscribeLambda(seriesId),
            ContentResultLambda(this, 18),
            ContentResultLambda(this, 19),
            DispatchMode.None
        )
    }

    fun savePlayRecord(playRecordParam: PlayRecordParam) {
        // When the user is not logged in, the call returns quietly and neither callback runs.
        if (!SessionManager.isLoggedIn()) return

        RequestHelper.launch(
            this,
            SavePlayRecordLambda(playRecordParam),
            ContentCallbacks.playRecordSuccess,
            ContentCallbacks.playRecordError
        )
    }

    fun replyComment(replyCommentParam: ReplyCommentParam) {
        // Uses DispatchMode.Global instead of the plain launch, and throws away the returned
        // handle.
        RequestHelper.launchWithMode(
            this,
            SearchController(replyCommentParam),
            ContentResultLambda(this, 25),
            ContentResultLambda(this, 26),
            DispatchMode.Global
        )
    }

    fun loadSeriesCollections(seriesId: String) {
        RequestHelper.launch(
            this,
            LoadSeriesCollectionsLambda(seriesId),
            ContentResultLambda(this, 29),
            ContentResponseLambda(this, 0)
        )
    }

    fun query(map: HashMap<String, String>, onError: (String) -> Unit) {
        RequestHelper.launch(
            this,
            QueryLambda(map),
            ContentResponseLambda(this, 2),
            onError
        )
    }

    fun searchVideos(
        keyword: String,
        pageNum: Int,
        pageSize: Int,
        type: String?,
        collectionsTab: String?
    ) {
        val validType = if (type.isNullOrBlank()) "manju" else type
        // Numbers are sent as decimal strings. For example, keyword "cat", pageNum 1, pageSize 20,
        // type null and collectionsTab "42" give {pageSize="20", pageNum="1", keyword="cat",
        // type="manju", userId="42"}.
        val params = hashMapOf(
            "pageSize" to pageSize.toString(),
            "pageNum" to pageNum.toString(),
            "keyword" to keyword,
            "type" to validType
        )
        // The collectionsTab value is sent under the key "userId", and only when it is not null or
        // blank.
        if (!collectionsTab.isNullOrBlank()) params["userId"] = collectionsTab
        RequestHelper.launch(
            this,
            SubmitLambda(params),
            ContentResponseLambda(this, 3),
            ContentCallbacks.searchError
        )
    }

    fun loadSeriesEpisodes(seriesId: String) {
        RequestHelper.launch(
            this,
            LoadSeriesEpisodesLambda(seriesId),
            ContentResponseLambda(this, 4),
            ContentCallbacks.episodesError
        )
    }

    fun likeComment(commentId: String) {
        RequestHelper.launch(
            this,
            LikeCommentLambda(commentId),
            ContentResultLambda(this, 5),
            CommonCallbacks.likeError
        )
    }

    fun dislikeComment(commentId: String) {
        // A blank commentId stops the request. The id is also handed to the success callback, so
        // the callback knows which comment the result belongs to.
        if (commentId.isBlank()) return
        RequestHelper.launchWithMode(
            this,
            DislikeCommentLambda(commentId),
            LanguageSelectCallback(5, this, commentId),
            CommonCallbacks.dislikeError,
            DispatchMode.Global
        )
    }

    companion object {
        @JvmStatic
        fun withDefaultType(params: PageRequestParam): PageRequestParam {
            // copy keeps every other field and replaces only type.
            return if (params.type.isNullOrBlank()) {
                params.copy(type = "manju")
            } else {
                params
            }
        }

        /** Starts a request tagged with a freshly generated request id. */
        @JvmStatic
        fun startWithRequestId(viewModel: ContentViewModel) {
            // Each call makes a new random UUID string, so a request id is never reused across
            // calls.
            val requestId = UUID.randomUUID().toString()
            RequestHelper.launch(
                viewModel,
                RequestIdLambda(requestId),
                ContentCallbacks.requestIdSuccess,
                ContentCallbacks.requestIdError
            )
        }
    }
}
