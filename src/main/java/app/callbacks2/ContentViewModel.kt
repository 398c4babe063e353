package app.callbacks2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.api.ApiClient
import app.cover.AppUtils
import app.api.AuthHeaderInterceptor
import app.cover.LoginManager
import app.logging.LoggingInterceptor
import app.feed.HeaderInterceptor
import app.player.MultiActionLambda
import app.viewmodel.PageRequestFetcher
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.MarkBean
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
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
    val reportError = MutableLiveData<Boolean>()

    /**
     * A blank id sends no request and fires no callback.
     */
    fun removeSeries(id: String) {
        if (id.isBlank()) return
        RequestHelper.launchRequest(this, RemoveSeriesCall(id), CallbackHolder.removeSeriesSuccess, CallbackHolder.removeSeriesError)
    }

    fun deleteComment(commentId: String) {
        RequestHelper.launchRequest(this, StringCallLambda(commentId), { deleteResult.value = it }, CallbackHolder.deleteCommentError)
    }

    /** Likes or unlikes a comment; its new like state (1 liked, 0 not) reaches signInLiveData. */
    fun likeComment(commentId: String) {
        if (commentId.isBlank()) return
        RequestHelper.launchRequest(this, ItemClickHandler(commentId), { signInLiveData.value = it }, CallbackHolder.dislikeCommentError)
    }

    fun dislikeComment(commentId: String) {
        // A blank id is dropped silently. This request runs with RequestScope.Global, unlike the
        // plain launchRequest calls.
        if (commentId.isBlank()) return
        RequestHelper.launchRequestWithMode(this, ItemClickHandler(commentId), MultiActionLambda(7, this, commentId), CallbackHolder.dislikeCommentError, RequestScope.Global)
    }

    /**
     * A creator's like of a comment on the comment manage screen: the new like state (0/1) reaches
     * likeLiveData, where the screen applies it to the comment it set as pending.
     */
    fun featureComment(commentId: String) {
        RequestHelper.launchRequest(this, ItemClickHandler(commentId), CommentCallback(this, 5), CallbackHolder.dislikeCommentError)
    }

    fun loadComments(pageRequestParam: PageRequestParam, onError: (String) -> Unit = CallbackHolder.loadCommentsError) {
        RequestHelper.launchRequest(this, PageRequestLambda(pageRequestParam), CommentCallback(this, 7), onError)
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
        RequestHelper.launchRequest(this, PageQueryCall(pageRequestParam), CommentCallback(this, 12), CommentCallback(this, 13))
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
        RequestHelper.launchRequest(this, PlayRecordRequest(playRecordParam), { playRecordResult.value = it }, DisplayChangeCallback.playRecordError)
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
    @JvmName("applyDefaultType")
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

    fun loadType(type: String?) = loadCategory(type)

    fun searchVideos(keyword: String, pageNum: Int, pageSize: Int, type: String?, userId: String?) =
        searchSeries(keyword, pageNum, pageSize, type, userId)

    /** The param itself, or a copy with type "manju" when its type is null or blank. */
    fun withDefaultType(pageRequestParam: PageRequestParam): PageRequestParam = pageRequestParam.withDefaultType()

    fun fetchText(seriesId: String) {
        RequestHelper.launchRequest(this, FetchTextSuspend(seriesId), ResponseDispatcher(this, 4), DisplayChangeCallback.fetchTextError)
    }

    // ---- What the screens of the other version read and call, under their names ----

    /** Series of one album, and the signal that the album has none (AlbumSeriesCallback). */
    val albumSeries = MutableLiveData<List<SeriesListBean>>()
    val albumLoading = MutableLiveData<Unit>()

    /** Banners of one data type (loadByDataType). */
    val bannerData = MutableLiveData<List<BannerBean>>()

    /** Failure message of loadList. */
    val listError = MutableLiveData<String>()

    /** Whether the series is collected, as loadSeriesDetail finds it and after collectSeries. */
    val collectState = MutableLiveData<Boolean>()

    /** Each change of an episode's like state or counts, made on any screen (see AppUtils.postEvent). */
    val likeState: MutableLiveData<event.EpisodeEvent> get() = event.EventBus.getInstance().episodeEvents

    /** Play records pages of loadRecommend, as the page and as its rows with the total. */
    val recordsData = MutableLiveData<BasePageResponse<PlayRecordsBean>>()
    val recordList = MutableLiveData<Pair<List<PlayRecordsBean>, Int>>()

    /** Result of deleteContentRecord, and of deleteComment. */
    val deleteResult = MutableLiveData<Any?>()

    /** Failure message of loadRecommend. */
    val errorState = MutableLiveData<String>()
    val errorMessage: MutableLiveData<String> get() = errorState

    /** Episodes of the recommend feed (requestRecommendList). */
    val recommendResult = MutableLiveData<List<SeriesEpisodeList>>()

    /** Series of the same type beside a detail sheet (loadRecommendList). */
    val recommendList = MutableLiveData<List<SeriesListBean>>()

    /** One series' details (loadSeriesDetails, loadSeries). */
    val seriesResult = MutableLiveData<SeriesDetails>()
    val seriesDetails: MutableLiveData<SeriesDetails> get() = seriesResult
    val seriesInfo: MutableLiveData<SeriesDetails> get() = seriesResult
    val seriesDetailsState: MutableLiveData<SeriesDetails> get() = seriesResult

    /** What a play record upload answered (uploadPlayRecord). */
    val playRecordResult = MutableLiveData<Any?>()

    /** A login change asks the comment list to reload: the app's login state. */
    val loginRefresh: LiveData<Boolean> get() = app.core.App.instance().loginState

    /** The episodes a paid unlock opened anywhere in the app. */
    val unlockState: LiveData<List<Any?>> get() = app.core.App.instance().unlockedEpisodes

    /** Scroll offset of the home page's list, which its header follows. */
    val scrollOffset = MutableLiveData<Int>()

    /** A page of series of one type (BaseSeriesListFragment), and its failure message. */
    val pageLoaded = MutableLiveData<Any?>()
    val pageFailed = MutableLiveData<String>()

    /** Result of the recommendation request of the search screen. */
    val recommendLiveData = MutableLiveData<Any?>()

    /** Rows of the page fetchUrl loaded. */
    val pageResponse: LiveData<List<SeriesListBean>> = pageLiveData.map {
        @Suppress("UNCHECKED_CAST")
        (it as? List<SeriesListBean>).orEmpty()
    }

    /** The rankings list of loadType, and its failure message. */
    val rankListState: LiveData<List<*>?> = vipLiveData.map { it as? List<*> }
    val rankErrorState: MutableLiveData<Any?> get() = downloadLiveData

    /** The names the other version's screens give the live data above. */
    val historyResponse: MutableLiveData<Any?> get() = historyLiveData
    val recordsResult: MutableLiveData<Any?> get() = historyLiveData
    val pageListLiveData: MutableLiveData<Any?> get() = historyLiveData
    val commentResult: MutableLiveData<Any?> get() = commentsLiveData
    val commentList: MutableLiveData<Any?> get() = commentsLiveData
    val commentCount: MutableLiveData<Any?> get() = commentsLiveData
    val commentLiveData: MutableLiveData<Any?> get() = commentsLiveData
    val episodesLiveData: MutableLiveData<Any?> get() = episodeLiveData
    val loadData: MutableLiveData<Any?> get() = replyLiveData
    val replyResult: MutableLiveData<Any?> get() = noticeLiveData
    /** Kept apart from likeLiveData: the comment manage screen reads a like state (an Int) there and a message here. */
    val unLikeLiveData = MutableLiveData<Any?>()

    fun loadByDataType(dataType: String) {
        launchRequest({ ApiClient.service().getBanners(dataType) }, { bannerData.value = it }, { })
    }

    /** One page of series for [params]; the rows go to [onRows], a failure to listError. */
    fun loadList(params: HashMap<String, String>, onRows: (List<SeriesListBean>) -> Unit) {
        launchRequest({ ApiClient.service().getSeriesList(params) }, { onRows(it.rows) }, { listError.value = it })
    }

    /** Collects or uncollects a series; collectState and rankLiveData get the new state. */
    fun collectSeries(seriesId: String) {
        if (seriesId.isBlank()) return
        launchRequest({ ApiClient.service().toggleSeriesCollect(seriesId) }, {
            val collected = it.collectStatus == 1
            collectState.value = collected
            rankLiveData.value = collected
        }, { message -> AppUtils.showToast(message) }, RequestScope.Global)
    }

    fun loadSeriesRecommend(seriesId: String) = collectSeries(seriesId)

    /** A page of play records of one content type. */
    fun loadRecommend(pageRequestParam: PageRequestParam) {
        launchRequest({ ApiClient.service().getPlayRecords(AppUtils.toPropertyMap(pageRequestParam)) }, {
            recordsData.value = it
            recordList.value = it.rows to it.total
        }, { errorState.value = it })
    }

    /** Deletes the play records whose ids stand under "recordList". */
    fun deleteContentRecord(params: HashMap<String, List<String>>) {
        val ids = params["recordList"].orEmpty()
        if (ids.isEmpty()) return
        launchRequest({ ApiClient.service().deletePlayRecords(ids) }, { deleteResult.value = it }, { errorState.value = it }, RequestScope.Global)
    }

    fun requestRecommendList(pageRequestParam: PageRequestParam) {
        launchRequest({ ApiClient.service().getRecommendSeries(AppUtils.toPropertyMap(pageRequestParam)) }, { recommendResult.value = it }, { errorState.value = it })
    }

    fun loadRecommendList(pageRequestParam: PageRequestParam) {
        val param = withDefaultType(pageRequestParam)
        launchRequest({ ApiClient.service().getSeriesList(AppUtils.toPropertyMap(param)) }, { recommendList.value = it.rows }, { errorState.value = it })
    }

    fun loadSeriesDetails(seriesId: String) {
        if (seriesId.isBlank()) return
        launchRequest({ ApiClient.service().getSeriesDetail(seriesId) }, { seriesResult.value = it }, { errorState.value = it })
    }

    fun loadSeries(seriesId: String) = loadSeriesDetails(seriesId)

    fun loadEpisodes(seriesId: String) = loadSeriesEpisodes(seriesId)

    /** A page of series; the result reaches loadData. */
    fun fetchContentList(params: HashMap<String, String>, onError: (String?) -> Unit) = loadWithParams(params, onError)

    /** A page of series of the param's type; the result reaches replyLiveData. */
    fun fetchPaginatedArticles(pageRequestParam: PageRequestParam) {
        RequestHelper.launchRequest(this, FetchQueryLambda(AppUtils.toPropertyMap(withDefaultType(pageRequestParam))), ResponseDispatcher(this, 1), CallbackHolder.loadCommentsError)
    }

    /** The request behind a screen's own launch: one page of series for the param. */
    suspend fun requestPage(pageRequestParam: PageRequestParam): BaseResponse<BasePageResponse<SeriesListBean>> =
        ApiClient.service().getSeriesList(AppUtils.toPropertyMap(withDefaultType(pageRequestParam)))

    /** Shows the loading popup over [activity] while this view model's Global requests run. */
    fun observeState(owner: androidx.lifecycle.LifecycleOwner, activity: androidx.appcompat.app.AppCompatActivity) =
        app.util.CommonUtils.observeState(this, owner, activity)

    /**
     * Opens an episode's comment list on one comment (from a notice): the list's pages are read
     * until the one holding the top-level comment [rootCommentId] (or [focusCommentId] when that is
     * top-level itself); that page is published as the comment list, and the result names the
     * comment to point at. Null when the comment is no longer listed or a request fails.
     */
    suspend fun loadFocusComment(episodeId: String, focusCommentId: String, rootCommentId: String): com.talvatro.tianju.ui.helper.TaskResult? {
        val rootId = rootCommentId.ifBlank { focusCommentId }
        var pageNum = 1
        while (true) {
            val param = PageRequestParam(pageNum = pageNum, episodeId = episodeId)
            val page = try {
                ApiClient.service().getComments(AppUtils.toPropertyMap(param)).data
            } catch (e: java.io.IOException) {
                null
            } catch (e: retrofit2.HttpException) {
                null
            } ?: return null
            val root = page.rows.firstOrNull { it.commentId == rootId }
            if (root != null) {
                commentsLiveData.postValue(page)
                return com.talvatro.tianju.ui.helper.TaskResult(focusCommentId, root)
            }
            if (page.rows.isEmpty() || pageNum * param.pageSize >= page.total) return null
            pageNum++
        }
    }

    /** The dates the week update screen offers, and why they failed to load. */
    val datesLive = MutableLiveData<List<com.talvatro.tianju.network.bean.WeekUpdateDateBean>>()
    val datesErrorLive = MutableLiveData<String>()

    /** Rows of the page requestPage loaded. */
    val listData = MutableLiveData<List<SeriesListBean>>()

    /** SeriesDataDetailActivity's names: the series with its episodes (loadSeriesEpisodes) and a page of comments (loadComments). */
    @Suppress("UNCHECKED_CAST")
    val seriesDetailData: LiveData<SeriesDetails> get() = episodeLiveData as LiveData<SeriesDetails>
    @Suppress("UNCHECKED_CAST")
    val commentListData: LiveData<BasePageResponse<com.talvatro.tianju.network.bean.CommentListBean>>
        get() = commentsLiveData as LiveData<BasePageResponse<com.talvatro.tianju.network.bean.CommentListBean>>

    /** The id of the comment (or episode) that likeOrUnlike liked, or unliked. */
    val likeResult = MutableLiveData<String>()
    val unlikeResult = MutableLiveData<String>()

    /**
     * Toggles the like of a comment (likeType 0) or an episode (any other likeType): the server
     * flips the state, and the id goes to likeResult when type is 1 (like), else to unlikeResult.
     */
    fun likeOrUnlike(type: Int, likeType: Int, id: String) {
        if (id.isBlank()) return
        RequestHelper.launchRequest(
            this,
            { if (likeType == 0) ApiClient.service().likeComment(id) else ApiClient.service().toggleEpisodeLike(id) },
            { (if (type == 1) likeResult else unlikeResult).value = id },
            { errorState.value = it },
        )
    }
}
