/*
 * Defines the Retrofit contract for every backend call the app makes, covering accounts, series,
 * comments, messages, payments, rewards, creator data and reporting. Each method is a suspend
 * function, so a caller runs it inside a coroutine and gets the decoded body back directly. That
 * body is always wrapped in BaseResponse, with BasePageResponse nested inside for paged lists.
 * Filtered and paged lists take a HashMap of string query values instead of fixed parameters, so
 * the caller decides which keys are sent. The calls that send codes or register also attach a
 * RegistrationCountry as a request tag, which reaches the client's interceptors but never appears
 * in the URL or body.
 */
package app.feed

import app.api.RegistrationCountry
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.CoinCardQueryBean
import com.talvatro.tianju.network.bean.CoinCardRedeemBean
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.CoinFlowBean
import com.talvatro.tianju.network.bean.CoinPackageBean
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.CommentReportOptionBean
import com.talvatro.tianju.network.bean.ConfigInfoBean
import com.talvatro.tianju.network.bean.CreatorAlertBean
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.CreatorFlowBean
import com.talvatro.tianju.network.bean.CreatorStatisticItemBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackMyBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.FilterIndexBean
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.GetPlayAuthBean
import com.talvatro.tianju.network.bean.HomeGuardianRankingBean
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import com.talvatro.tianju.network.bean.MoreServiceBean
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.bean.PointsFlowBean
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import com.talvatro.tianju.network.bean.SentCommentBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesExposureBatchResult
import com.talvatro.tianju.network.bean.SeriesInteractionResult
import com.talvatro.tianju.network.bean.SeriesLikeBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesListBeanX
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.network.bean.SeriesReceivedRewardBean
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.talvatro.tianju.network.bean.SeriesRewardSummaryBean
import com.talvatro.tianju.network.bean.SeriesSentRewardSummaryBean
import com.talvatro.tianju.network.bean.SeriesStatusBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import com.talvatro.tianju.network.bean.SignInTaskBean
import com.talvatro.tianju.network.bean.SplashImageBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.bean.VideoSeriesTagBean
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import com.talvatro.tianju.network.param.ChangePasswordParam
import com.talvatro.tianju.network.param.CoinCreateOrderParam
import com.talvatro.tianju.network.param.CommentReportParam
import com.talvatro.tianju.network.param.CreatorApplyParam
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailLoginParam
import com.talvatro.tianju.network.param.EmailRegisterParam
import com.talvatro.tianju.network.param.EmailSetPasswordParam
import com.talvatro.tianju.network.param.ExceptionReportParam
import com.talvatro.tianju.network.param.FeedbackReplyParam
import com.talvatro.tianju.network.param.FeedbackSubmitParam
import com.talvatro.tianju.network.param.GoogleLoginParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.MarkMessageTypeReadParam
import com.talvatro.tianju.network.param.NewPasswordParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.RegisterParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.talvatro.tianju.network.param.RiskEventParam
import com.talvatro.tianju.network.param.SeriesExposureBatchParam
import com.talvatro.tianju.network.param.SeriesPurchaseParam
import com.talvatro.tianju.network.param.SeriesRewardParam
import com.talvatro.tianju.network.param.UpdatePasswordByEmailParam
import com.talvatro.tianju.network.param.UpdateProfileParam

import okhttp3.MultipartBody

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag

interface ApiService {
    //账号登录–账号密码登录
    @POST("api/user/login")
    suspend fun login(
        @Body loginParam: LoginParam
    ): BaseResponse<LoginBean>
    //账号登录–短信登录
    @POST("api/user/smsLogin")
     suspend fun loginWithSms(
        @Body loginParam: LoginParam
    ): BaseResponse<LoginBean>
    //账号登录–邮箱登录
    @POST("api/user/emailLogin")
    suspend fun emailLogin(
        @Body param: EmailLoginParam
    ): BaseResponse<LoginBean>

    // 账号登录–邮箱注册
    @POST("api/user/emailRegister")
    suspend fun registerWithEmail(
        @Body param: EmailRegisterParam,
        @Tag country: RegistrationCountry
    ): BaseResponse<LoginBean>

    //账号登录–邮箱设置密码
    @POST("api/user/emailSetPassword")
    suspend fun setPasswordByEmail(
        @Body param: EmailSetPasswordParam
    ): BaseResponse<Any>
    // 账号登录–发送邮箱验证码
    @POST("api/user/sendEmailCode")
    suspend fun sendEmailCode(
        @Body param: EmailCodeParam,
        @Tag country: RegistrationCountry?
    ): BaseResponse<Any>

    // 账号登录–验证邮箱验证码
    @GET("api/user/checkEmailCode")
    suspend fun checkEmailCode(
        @Query("emailCode") emailCode: String
    ): BaseResponse<Any>

    // 账号登录–发送到我的邮箱
    @POST("api/user/sendEmailToSelf")
    suspend fun sendEmailToSelf(): BaseResponse<Any>

    // 账号登录–Google 登录
    @POST("api/user/googleLogin")
    suspend fun loginWithGoogle(
        @Body param: GoogleLoginParam
    ): BaseResponse<LoginBean>

    //账号登录–发送验证码
    @POST("api/user/sendSmsCode")
    suspend fun sendSmsCode(
        @Body loginParam: LoginParam,
        @Tag country: RegistrationCountry?
    ): BaseResponse<Any>

    //账号登录–验证手机号验证码
    @GET("api/user/checkSmsCode")
    suspend fun checkSmsCode(
        @Query("smsCode") smsCode: String
    ): BaseResponse<Any>

    //账号登录–发送到我的手机
    @POST("api/user/sendToSelf")
    suspend fun sendToSelf(): BaseResponse<Any>

    //注册（手机号注册）
    @POST("api/user/register")
    suspend fun register(
        @Body param: RegisterParam,
        @Tag country: RegistrationCountry
    ): BaseResponse<LoginBean>

    // 注册（设置密码）
    @POST("api/user/setPassword")
    suspend fun setPassword(
        @Body loginParam: LoginParam
    ): BaseResponse<Any>

    /**
     * Takes no arguments, so every call sends the same URL, and any difference between replies can
     * only come from what the shared client adds to the request. The list arrives inside
     * BaseResponse, so callers must check the wrapper before trusting the list; an empty list is
     * still a decodable, successful payload. The path sits under the same locale prefix as
     * detectLanguage and getLanguageList. Those return DetectLanguageBean and
     * SetupLanguageOptionBean instead of LocaleBean, so the three results cannot stand in for one
     * another. The converter decodes each JSON reply into the declared element type only.
     */
    @GET("api/common/locale/list")
    suspend fun getLocales(): BaseResponse<List<LocaleBean>>
    // 忘记密码 -短信
    @POST("api/user/changePassword")
    suspend fun changePassword(
        @Body param: NewPasswordParam
    ): BaseResponse<Any>

    // 忘记密码 -邮箱
    @POST("api/user/updatePasswordByEmail")
    suspend fun updatePasswordByEmail(
        @Body param: UpdatePasswordByEmailParam
    ): BaseResponse<Any>

    //修改密码
    @POST("api/user/updatePassword")
    suspend fun updatePassword(
        @Body param: ChangePasswordParam
    ): BaseResponse<Any>

    //退出登录
    @POST("api/user/logout")
    suspend fun logout(): BaseResponse<Any>
    //用户信息
    @GET("api/user/userInfo")
    suspend fun getUserInfo(): BaseResponse<UserInfoBean>

    //用户信息
    @GET("api/user/userInfo/{userId}")
    suspend fun getUserInfoById(@Path("userId") userId: String): BaseResponse<UserInfoBean>


    @POST("api/user/updateProfile")
    suspend fun updateProfile(
        @Body param: UpdateProfileParam
    ): BaseResponse<Any>

    // 删除账号
    @POST("api/user/deleteAccount")
    suspend fun deleteAccount(): BaseResponse<Any>

    // 是否已关注
    @GET("api/user/isFollowing/{targetUserId}")
    suspend fun isFollowing(
        @Path("targetUserId") targetUserId: String
    ): BaseResponse<Int>
    // 关注/取消关注
    @POST("api/user/toggleFollow/{targetUserId}")
    suspend fun toggleFollow(
        @Path("targetUserId") targetUserId: String
    ): BaseResponse<Int>

    //创作者申请
    @GET("api/creator/getDataScopeList")
    suspend fun getCreatorDataScopes(): BaseResponse<List<CreatorDataScopeBean>>
    // 用户搜索
    @GET("api/user/search")
    suspend fun searchUsers(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<FollowerUserBean>>
    // 我的关注
    @GET("api/user/myFollowing")
    suspend fun getMyFollowing(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<FollowerUserBean>>

    // 我的粉丝
    @GET("api/user/myFollowers")
    suspend fun getMyFollowers(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<FollowerUserBean>>

    // 1. 我的金币流水
    @GET("api/user/coinsFlow/list")
    suspend fun getCoinsFlow(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<CoinFlowBean>>
    // 1. 创作者流水列表
    @GET("api/creator/flowList")
    suspend fun getCreatorFlow(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<CreatorFlowBean>>

    //栏目列表
    @GET("api/series/column/list")
    suspend fun getSeriesColumns(
        @Query("type") dataType: String,
        @Query("refreshNonce") snapshotSeed: String
    ): BaseResponse<List<SeriesListBeanX>>

    // 【获取推荐分集列表】
    @GET("api/series/recommend/list")
    suspend fun getRecommendSeries(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<List<SeriesEpisodeList>>

    // 【首页推荐剧集列表】
    @GET("api/series/series/homeRecommendList")
    suspend fun getHomeRecommendSeries(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesListBean>>

    // 【获取剧集列表】
    @GET("api/series/series/list")
    suspend fun getSeriesList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<SeriesListBean>>


    // 【获取剧集详情】
    @GET("api/series/series/detail")
    suspend fun getSeriesDetail(
        @Query("seriesId") seriesId: String // 剧集ID，拼接在 URL 中
    ): BaseResponse<SeriesDetails>

    // 【获取播放授权】
    @GET("api/series/playAuth/{videoId}")
    suspend fun getPlayAuth(
        @Path("videoId") videoId: String // 视频ID，拼接在 URL 中
    ): BaseResponse<GetPlayAuthBean>

    // 【上传播放记录】
    @POST("api/series/play/record")
    suspend fun addPlayRecord(
        @Body playRecordParam: PlayRecordParam
    ): BaseResponse<BasePageResponse<SeriesListBean>>

    // 【删除播放记录】
    @POST("api/series/play/record/batchDelete")
    suspend fun deletePlayRecords(
        @Body ids: List<String>
    ): BaseResponse<Any>
    // 1. 获取签到信息
    @GET("api/signin/info")
    suspend fun getSignInInfo(): BaseResponse<SignInInfoBean>

    // 2. 执行签到
    @POST("api/signin/doSignIn")
    suspend fun doSignIn(): BaseResponse<DoSignInBean>

    // 3. 获取签到任务
    @GET("api/signin/getTask")
    suspend fun getSignInTasks(): BaseResponse<List<SignInTaskBean>>
    // 搜索页面
    //搜索数据源
    @GET("api/series/v2/getIndex")
    suspend fun getFilterIndex(
        @Query("type") type: String
    ): BaseResponse<List<FilterIndexBean>>
    // The tags a series can carry
    @GET("api/series/tags")
    suspend fun getVideoSeriesTags(): BaseResponse<List<VideoSeriesTagBean>>
    //搜索页面
    @GET("api/series/search")
    suspend fun searchSeries(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesListBean>>

    //热门搜索
    @GET("api/series/series/hotList")
    suspend fun getHotSeries(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesListBean>>
    //剧集排行榜
    @GET("api/series/getSeriesRankin")
    suspend fun getSeriesRankings(
        @Query("type") type: String
    ): BaseResponse<List<SeriesRankinBean>>
    //猜你想看
    @GET("api/series/series/guessYou")
    suspend fun getGuessYouSeries(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesListBean>>
    //已购剧集
    @GET("api/series/purchased/list")
    suspend fun getPurchasedSeries(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<SeriesListBean>>

    // 播放记录列表
    @GET("api/series/play/records")
    suspend fun getPlayRecords(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<PlayRecordsBean>>
    // 收藏列表
    @GET("api/series/collect/list")
    suspend fun getCollectedSeries(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesListBean>>
    // 是否已收藏
    @GET("api/series/isCollected/{seriesId}")
    suspend fun isSeriesCollected(
        @Path("seriesId") seriesId: String // 剧集ID，拼接在 URL 中
    ): BaseResponse<Boolean>
    // Collected state and count of a series, and whether the user is its author
    @GET("api/series/status/{seriesId}")
    suspend fun getSeriesStatus(
        @Path("seriesId") seriesId: String
    ): BaseResponse<SeriesStatusBean>
    // 点赞列表
    @GET("api/series/like/list")
    suspend fun getLikedSeries(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesLikeBean>>
    //我的评论
    @GET("api/comment/mine")
    suspend fun getMyComments(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SentCommentBean>>

    // 评论列表
    @GET("api/comment/list")
    suspend fun getComments(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<CommentListBean>>
    // 评论回复列表
    @GET("api/comment/replies/{parentId}")
    suspend fun getCommentReplies(
        @Path("parentId") parentId: String,
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<CommentListBean>>


    //通用
    //获取上周与本周的更新记录
    @GET("api/common/dateList")
    suspend fun getWeekUpdateDates(): BaseResponse<List<WeekUpdateDateBean>>
    //查询配置
    @GET("api/common/queryConfig")
    suspend fun queryConfig(@Query("configKey") configKey: String): BaseResponse<String>
    // Every config item of the user
    @GET("api/common/configList")
    suspend fun getConfigList(): BaseResponse<List<ConfigInfoBean>>
    // Sets the user's config item configKey
    @POST("api/common/setConfig")
    suspend fun setConfig(@Query("configKey") configKey: String): BaseResponse<Any>
    //获取 channel 的参数
    @GET("api/common/v2/channelList")
    suspend fun getPaymentChannels(): BaseResponse<List<PaymentChannelGroupBean>>

    /**
     * Sends no query, path value or body, so the server has nothing to go on except the request
     * that the shared client builds. Two calls made through the same client with the same headers
     * ask the identical question. The reply is a single DetectLanguageBean rather than a list,
     * unlike the locale and language list calls around it. Any caller that turns the result into a
     * choice still receives it wrapped in BaseResponse. It must therefore check the wrapper before
     * reading the detected value, because HTTP success alone does not prove the payload is
     * present.
     */
    @GET("api/common/locale/detectLanguage")
    suspend fun detectLanguage(): BaseResponse<DetectLanguageBean>

    /**
     * Returns the options as List<SetupLanguageOptionBean>, an element type different from the
     * LocaleBean list returned by getLocales. The two lists cannot be merged or swapped without
     * converting one type into the other. Because the method takes no argument, the set of options
     * depends only on the server and on whatever the client attaches to the request. A caller
     * building a picker from this list must cope with zero entries. An empty list decodes without
     * error and is indistinguishable, at the HTTP level, from a full one.
     */
    @GET("api/common/locale/languageList")
    suspend fun getLanguageList(): BaseResponse<List<SetupLanguageOptionBean>>

    //启动页
    @GET("api/start/list")
    suspend fun getSplashImages(): BaseResponse<List<SplashImageBean>>

    //版本更新
    @GET("api/common/app/latestVersion")
    suspend fun getLatestAppVersion(
        @Query("platform") platform: String
    ): BaseResponse<AppUpdateInfoBean>

    // 【banner】
    @GET("api/common/banner/list")
    suspend fun getBanners(
        @Query("dataType") dataType: String,
    ): BaseResponse<List<BannerBean>>

    // 【banner 点击事件】
    @POST("api/common/banner/click/{id}")
    suspend fun recordBannerClick(
        @Path("id") id: String         // 拼接 URL
    ): BaseResponse<Any>

    // 【更多服务】
    @GET("api/more-service/active")
    suspend fun getMoreServices(
    ): BaseResponse<List<MoreServiceBean>>

    //反馈
    // 1. 获取反馈类型列表
    @GET("api/feedback/type/list")
    suspend fun getFeedbackTypes(): BaseResponse<List<FeedbackTypeBean>>

    // 2. 提交反馈
    @POST("api/feedback/submit")
    suspend fun submitFeedback(
        @Body param: FeedbackSubmitParam
    ): BaseResponse<Any>
    // 3. 我的反馈列表
    @GET("api/feedback/my/list")
    suspend fun getMyFeedback(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<FeedbackMyBean>>

    // 4. 反馈详情
    @GET("api/feedback/detail/{feedbackId}")
    suspend fun getFeedbackDetail(
        @Path("feedbackId") feedbackId: String
    ): BaseResponse<FeedbackDetailBean>
    // 5.回复反馈
    @POST("api/feedback/reply")
    suspend fun replyFeedback(
        @Body param: FeedbackReplyParam
    ): BaseResponse<Any>

    // 我的通知列表
    @GET("api/message/my/list")
    suspend fun getMyMessages(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<MyMessageBean>>

    // 按消息类型标记已读
    @POST("api/message/markMessageTypeRead")
    suspend fun markMessageTypeRead(
        @Body param: MarkMessageTypeReadParam
    ): BaseResponse<Any>
    // 各消息类型未读数
    @GET("api/message/getTypeUnreadCount")
    suspend fun getMessageTypeUnreadCounts(): BaseResponse<List<MessageTypeUnreadCountBean>>

    // 全部标记已读
    @POST("api/message/markAllRead")
    suspend fun markAllMessagesRead(): BaseResponse<Any>

    // 3.根据 id 标记已读
    @POST("api/message/markRead/{messageId}")
    suspend fun markMessageRead(
        @Path("messageId") messageId: String
    ): BaseResponse<Any>

    // 【根据收藏栏内容的更新而清空标记位】
    @POST("api/series/collect/markUpdateRead/{seriesId}")
    suspend fun markCollectUpdateRead(
        @Path("seriesId") seriesId: String         // 拼接 URL
    ): BaseResponse<Any>



    // 收藏/取消收藏剧集
    @POST("api/series/v2/toggleCollect/{seriesId}")
    suspend fun toggleSeriesCollect(
        @Path("seriesId") seriesId: String         // 拼接 URL
    ): BaseResponse<SeriesInteractionResult>

    // 点赞/取消点赞分集
    @POST("api/series/v2/episode/toggleLike/{episodeId}")
    suspend fun toggleEpisodeLike(
        @Path("episodeId") episodeId: String         // 拼接 URL
    ): BaseResponse<SeriesInteractionResult>

    // 点赞评论
    @POST("api/comment/like/{commentId}")
    suspend fun likeComment(
        @Path("commentId") commentId: String         // 拼接 URL
    ): BaseResponse<Int>
    // 更新分享状态
    @POST("api/series/v2/updateShareStatus")
    suspend fun updateShareStatus(
        @Query("requestId") requestId: String, // 拼接 URL
    ): BaseResponse<SeriesInteractionResult>
    //评论页
    // 3.发表评论
    @POST("api/comment/publish")
    suspend fun publishComment(@Body publishCommentParam: PublishCommentParam): BaseResponse<Any>

    // 3.评论页回复评论
    @POST("api/comment/reply")
    suspend fun replyComment(@Body replyCommentParam: ReplyCommentParam): BaseResponse<Any>
    // 3.评论页删除评论
    @POST("api/comment/delete/{commentId}")
    suspend fun deleteComment(
        @Path("commentId") commentId: String         // 拼接 URL
    ): BaseResponse<Any>
    // 3.评论页置顶评论
    @POST("api/comment/pin/{commentId}")
    suspend fun pinComment(
        @Path("commentId") commentId: String         // 拼接 URL
    ): BaseResponse<Any>
    // 3.评论页取消置顶评论
    @POST("api/comment/unpin/{commentId}")
    suspend fun unpinComment(
        @Path("commentId") commentId: String         // 拼接 URL
    ): BaseResponse<Any>

    //充值
    @GET("api/recharge/coin/list")
    suspend fun getCoinPackages(): BaseResponse<List<CoinPackageBean>>
    // 用总金币兑换剧集
    @POST("api/series/purchase")
    suspend fun purchaseSeries(
        @Body param: SeriesPurchaseParam
    ): BaseResponse<Any>

    //充值流程
    // 1. 创建支付（SDK）订单
    @POST("api/recharge/coin/createOrder")
    suspend fun createCoinOrder(
        @Body request: CoinCreateOrderParam
    ): BaseResponse<CoinCreateOrderBean>

    // 2. 获取金币订单查询
    @GET("api/recharge/myOrders")
    suspend fun getMyCoinOrders(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<CoinRechargeOrderBean>>


    // 2. 获取充值单信息
    @GET("api/recharge/query/{orderId}")
    suspend fun getCoinRechargeOrder(
        @Path("orderId") id: Long         // 拼接 URL
    ): BaseResponse<CoinRechargeOrderBean>

    //领取金币卡/兑换码
    //依旧是充值流程

    // 1. 兑换码查询
    @GET("api/cdkey/query/{cdKey}")
    suspend fun queryCdKey(
        @Path("cdKey") id: String         // 拼接 URL
    ): BaseResponse<CdKeyQueryBean>

    // 1. 兑换码历史
    @GET("api/cdkey/history")
    suspend fun getCdKeyHistory(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<BasePageResponse<CdKeyHistoryBean>>

    // 4. 领取兑换码
    @POST("api/cdkey/redeem/{cdKey}")
    suspend fun redeemCdKey(
        @Path("cdKey") id: String         // 拼接 URL
    ): BaseResponse<Any>

    // 4. 领取金币券
    @POST("api/card/redeem/{cardNo}")
    suspend fun redeemCoinCard(
        @Path("cardNo") id: String         // 拼接 URL
    ): BaseResponse<CoinCardRedeemBean>

    // 1. 金币券查询
    @POST("api/card/query/{cardNo}")
    suspend fun queryCoinCard(
        @Path("cardNo") id: String         // 拼接 URL
    ): BaseResponse<CoinCardQueryBean>
    //积分流水
    @GET("api/user/pointsFlow/list")
    suspend fun getPointsFlow(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<PointsFlowBean>>

    //弹框
    // 1. 获取弹框列表
    @GET("api/popup/list")
    suspend fun getPopups(): BaseResponse<List<PopupBean>>

    // 2. 点击后跳转或关闭调用该记录
    @POST("api/popup/recordClick/{popupId}")
    suspend fun recordPopupClick(
        @Path("popupId") id: Long         // 拼接 URL
    ): BaseResponse<Any>

    // 3. 上报记录展示已读
    @POST("api/popup/recordShow/{popupId}")
    suspend fun recordPopupShow(
        @Path("popupId") id: Long         // 拼接 URL
    ): BaseResponse<Any>
    //打赏礼物
    // 1. 打赏礼物列表
    @GET("api/series/reward/gifts")
    suspend fun getRewardGifts(): BaseResponse<List<SeriesRewardGiftBean>>
    //打赏排行榜
    // 1. 打赏排行榜
    @GET("api/series/series/trueLoveRank")
    suspend fun getTrueLoveRanking(): BaseResponse<List<HomeGuardianRankingBean>>
    // 2. 礼物排行榜
    @GET("api/series/reward/ranking")
    suspend fun getRewardRanking(
        @Query("type") type: String         // 排行榜类型
    ): BaseResponse<List<SeriesRewardRankingBean>>
    //打赏接口
    // 1. 打赏剧集
    @POST("api/series/reward")
    suspend fun rewardSeries(
        @Body param: SeriesRewardParam
    ): BaseResponse<Any>

    // 收到的打赏列表
    @GET("api/series/reward/received")
    suspend fun getReceivedRewards(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesReceivedRewardBean>>

    // 收到的打赏汇总
    @GET("api/series/reward/received/summary")
    suspend fun getReceivedRewardSummary(
        @Query("seriesId") seriesId: String
    ): BaseResponse<SeriesRewardSummaryBean>

    // 送出的打赏列表
    @GET("api/series/reward/sent")
    suspend fun getSentRewards(
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<SeriesReceivedRewardBean>>

    // 送出的打赏汇总
    @GET("api/series/reward/sent/summary")
    suspend fun getSentRewardSummary(
    ): BaseResponse<SeriesSentRewardSummaryBean>

    // 1. 目前打赏状态
    @GET("api/series/reward/{seriesId}")
    suspend fun getSeriesReward(
        @Path("seriesId") seriesId: String         // 拼接 URL
    ): BaseResponse<SeriesRewardBean>
    //创作者
    // 1. 申请创作者
    @POST("api/creator/apply")
    suspend fun applyCreator(
        @Body param: CreatorApplyParam
    ): BaseResponse<Any>
    // 我的创作者申请
    @GET("api/creator/myApplication")
    suspend fun getMyCreatorApplication(): BaseResponse<CreatorApplicationBean>


    // 创作者–创作者统计
    @GET("api/creator/statistics")
    suspend fun getCreatorStatistics(
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("seriesId") seriesId: String
    ): BaseResponse<List<CreatorStatisticItemBean>>

    // 公告
    @GET("api/creator/creatorAlert")
    suspend fun getCreatorAlerts(
    ): BaseResponse<List<CreatorAlertBean>>

    // 收益数据
    // 1. 收益统计
    @GET("api/creator/revenueData")
    suspend fun getRevenueData(
    ): BaseResponse<RevenueDataBean>

    @Multipart
    @POST("api/upload/file")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part
    ): BaseResponse<UploadFileBean>


    // 异常上报
    @POST("api/exception/add")
    suspend fun addExceptionReport(
        @Body param: ExceptionReportParam
    ): BaseResponse<Any>

    //评论页
    // 3.举报评论
    @POST("api/comment/report/comment")
    suspend fun reportComment(
        @Body param: CommentReportParam
    ): BaseResponse<Any>

    // 评论举报选项
    @GET("api/comment/report/options")
    suspend fun getCommentReportOptions(): BaseResponse<List<CommentReportOptionBean>>

    // 3. 批量曝光剧集上报
    @POST("api/series/exposures/batch")
    suspend fun reportSeriesExposures(
        @Body param: SeriesExposureBatchParam
    ): BaseResponse<SeriesExposureBatchResult>

    // 3. 客户端风控事件上报
    @POST("api/risk/event")
    suspend fun reportRiskEvent(
        @Body param: RiskEventParam
    ): BaseResponse<Any>
}
