package app.api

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
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import com.talvatro.tianju.network.bean.SignInTaskBean
import com.talvatro.tianju.network.bean.SplashImageBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.UserInfoBean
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

/**
 * Retrofit API 服务
 */
interface TianjuApiService {

    // ==================== 创作者/作者 ====================
    /** 申请成为创作者 */
    @POST("api/creator/apply")
    suspend fun applyCreator(@Body param: CreatorApplyParam): BaseResponse<Any?>

    /** 我的创作者申请记录 */
    @GET("api/creator/myApplication")
    suspend fun getMyCreatorApplication(): BaseResponse<CreatorApplicationBean?>

    /** 数据明细 */
    @GET("api/creator/statistics")
    suspend fun getCreatorStatistics(
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("seriesId") seriesId: String
    ): BaseResponse<List<CreatorStatisticItemBean>>

    /** 收益流水 */
    @GET("api/creator/flowList")
    suspend fun getCreatorFlows(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<CreatorFlowBean>?>

    /** 收益数据 */
    @GET("api/creator/revenueData")
    suspend fun getRevenueData(): BaseResponse<RevenueDataBean?>

    /** 数据范围列表 */
    @GET("api/creator/getDataScopeList")
    suspend fun getDataScopes(): BaseResponse<List<CreatorDataScopeBean>?>

    // ==================== 公共/通用 ====================
    /** 获取配置 */
    @GET("api/common/queryConfig")
    suspend fun getConfig(@Query("configKey") configKey: String): BaseResponse<String?>

    /** 追剧周日期列表 */
    @GET("api/common/dateList")
    suspend fun getWeekUpdateDates(): BaseResponse<List<WeekUpdateDateBean>?>

    /** 最新版本信息 */
    @GET("api/common/app/latestVersion")
    suspend fun getLatestAppVersion(@Query("platform") platform: String): BaseResponse<AppUpdateInfoBean?>

    /** 切换语言 */
    @GET("api/common/locale/languageList")
    suspend fun getLanguageOptions(): BaseResponse<List<SetupLanguageOptionBean>?>

    /** 自动检测语言 */
    @GET("api/common/locale/detectLanguage")
    suspend fun detectLanguage(): BaseResponse<DetectLanguageBean?>

    /** 切换语言 */
    @GET("api/common/locale/list")
    suspend fun getLocales(): BaseResponse<List<LocaleBean>?>

    /** 开屏图列表 */
    @GET("api/start/list")
    suspend fun getSplashImages(): BaseResponse<List<SplashImageBean>?>

    /** 影视列表筛选参数 */
    @GET("api/series/v2/getIndex")
    suspend fun getFilterIndex(@Query("type") type: String): BaseResponse<List<FilterIndexBean>?>

    /** 影视列表筛选结果（列表） */
    @GET("api/series/series/list")
    suspend fun getSeriesList(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesListBean>?>

    /** 全部/搜索-剧数/主播 */
    @GET("api/series/search")
    suspend fun searchSeries(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesListBean>?>

    // ==================== 评论相关 ====================
    /** 举报评论 */
    @POST("api/comment/report/comment")
    suspend fun reportComment(@Body param: CommentReportParam): BaseResponse<Any?>

    /** 点赞评论 */
    @POST("api/comment/like/{commentId}")
    suspend fun likeComment(@Path("commentId") commentId: String): BaseResponse<Int?>

    /** 删除评论 */
    @POST("api/comment/delete/{commentId}")
    suspend fun deleteComment(@Path("commentId") commentId: String): BaseResponse<Any?>

    /** 回复评论 */
    @POST("api/comment/reply")
    suspend fun replyComment(@Body param: ReplyCommentParam): BaseResponse<Any?>

    /** 置顶评论 */
    @POST("api/comment/pin/{commentId}")
    suspend fun pinComment(@Path("commentId") commentId: String): BaseResponse<Any?>

    /** 取消置顶评论 */
    @POST("api/comment/unpin/{commentId}")
    suspend fun unpinComment(@Path("commentId") commentId: String): BaseResponse<Any?>

    /** 发布评论 */
    @POST("api/comment/publish")
    suspend fun publishComment(@Body publishCommentParam: PublishCommentParam): BaseResponse<Any?>

    /** 获取评论列表 */
    @GET("api/comment/list")
    suspend fun getComments(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<CommentListBean>?>

    /** 举报类型 */
    @GET("api/comment/report/options")
    suspend fun getReportOptions(): BaseResponse<List<CommentReportOptionBean>?>

    /** 获取回复列表 */
    @GET("api/comment/replies/{parentId}")
    suspend fun getCommentReplies(
        @Path("parentId") parentId: String,
        @QueryMap params: HashMap<String, String>
    ): BaseResponse<BasePageResponse<CommentListBean>?>

    /** 我的评论 */
    @GET("api/comment/mine")
    suspend fun getMyComments(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SentCommentBean>?>

    // ==================== 影视相关 ====================

    /** 记录播放 */
    @POST("api/series/play/record")
    suspend fun recordPlay(@Body playRecordParam: PlayRecordParam): BaseResponse<BasePageResponse<SeriesListBean>?>

    /** 剧详情 */
    @GET("api/series/series/detail")
    suspend fun getSeriesDetail(@Query("seriesId") seriesId: String): BaseResponse<SeriesDetails?>

    /** 剧排行榜 */
    @GET("api/series/getSeriesRankin")
    suspend fun getSeriesRankings(@Query("type") type: String): BaseResponse<List<SeriesRankinBean>?>

    /** 批量上报影视卡片曝光 */
    @POST("api/series/exposures/batch")
    suspend fun reportSeriesExposures(@Body param: SeriesExposureBatchParam): BaseResponse<SeriesExposureBatchResult?>

    /** 追剧列表 */
    @GET("api/series/column/list")
    suspend fun getSeriesColumns(
        @Query("type") dataType: String,
        @Query("refreshNonce") refreshNonce: String
    ): BaseResponse<List<SeriesListBeanX>?>

    /** 猜你喜欢 */
    @GET("api/series/series/guessYou")
    suspend fun getGuessYouSeries(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesListBean>?>

    /** 热门剧 */
    @GET("api/series/series/hotList")
    suspend fun getHotSeries(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesListBean>?>

    /** 首页推荐列表 */
    @GET("api/series/recommend/list")
    suspend fun getRecommendSeries(@QueryMap params: HashMap<String, String>): BaseResponse<List<SeriesEpisodeList>?>

    /** 首页推荐剧列表 */
    @GET("api/series/series/homeRecommendList")
    suspend fun getHomeRecommendSeries(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesListBean>?>

    /** 首页推荐-真爱榜 */
    @GET("api/series/series/trueLoveRank")
    suspend fun getTrueLoveRanking(): BaseResponse<List<HomeGuardianRankingBean>?>

    /** 更新剧分享状态 */
    @POST("api/series/v2/updateShareStatus")
    suspend fun updateShareStatus(@Query("requestId") requestId: String): BaseResponse<SeriesInteractionResult?>

    /** 判断剧是否已收藏 */
    @GET("api/series/isCollected/{seriesId}")
    suspend fun isSeriesCollected(@Path("seriesId") seriesId: String): BaseResponse<Boolean?>

    /** 切换剧收藏状态 */
    @POST("api/series/v2/toggleCollect/{seriesId}")
    suspend fun toggleSeriesCollect(@Path("seriesId") seriesId: String): BaseResponse<SeriesInteractionResult?>

    /** 收藏列表*/
    @GET("api/series/collect/list")
    suspend fun getCollectedSeries(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesListBean>?>

    /** 标记追剧已读更新 */
    @POST("api/series/collect/markUpdateRead/{seriesId}")
    suspend fun markSeriesUpdateRead(@Path("seriesId") seriesId: String): BaseResponse<Any?>

    /** 打赏 */
    @POST("api/series/reward")
    suspend fun rewardSeries(@Body param: SeriesRewardParam): BaseResponse<Any?>

    /** 收到的打赏记录 */
    @GET("api/series/reward/received")
    suspend fun getReceivedRewards(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesReceivedRewardBean>?>

    /** 我的打赏记录 */
    @GET("api/series/reward/sent")
    suspend fun getSentRewards(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesReceivedRewardBean>?>

    /** 剧的打赏信息 */
    @GET("api/series/reward/{seriesId}")
    suspend fun getSeriesReward(@Path("seriesId") seriesId: String): BaseResponse<SeriesRewardBean?>

    /** 剧打赏排行榜*/
    @GET("api/series/reward/ranking")
    suspend fun getRewardRanking(@Query("type") type: String): BaseResponse<List<SeriesRewardRankingBean>?>

    /** 查询本剧我收到的打赏总计 */
    @GET("api/series/reward/received/summary")
    suspend fun getReceivedRewardSummary(@Query("seriesId") seriesId: String): BaseResponse<SeriesRewardSummaryBean?>

    /** 查询我给出的打赏总计 */
    @GET("api/series/reward/sent/summary")
    suspend fun getSentRewardSummary(): BaseResponse<SeriesSentRewardSummaryBean?>

    /** 打赏礼物列表 */
    @GET("api/series/reward/gifts")
    suspend fun getRewardGifts(): BaseResponse<List<SeriesRewardGiftBean>?>

    /** 购买影视 */
    @POST("api/series/purchase")
    suspend fun purchaseSeries(@Body param: SeriesPurchaseParam): BaseResponse<Any?>

    /** 获取已购影视 */
    @GET("api/series/purchased/list")
    suspend fun getPurchasedSeries(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesListBean>?>

    /** 获取播放记录 */
    @GET("api/series/play/records")
    suspend fun getPlayRecords(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<PlayRecordsBean>?>

    /** 获取播放凭证 */
    @GET("api/series/playAuth/{videoId}")
    suspend fun getPlayAuth(@Path("videoId") videoId: String): BaseResponse<GetPlayAuthBean?>

    /** 批量删除播放记录 */
    @POST("api/series/play/record/batchDelete")
    suspend fun deletePlayRecords(@Body ids: List<String>): BaseResponse<Any?>

    /** 切换单集点赞状态 */
    @POST("api/series/v2/episode/toggleLike/{episodeId}")
    suspend fun toggleEpisodeLike(@Path("episodeId") episodeId: String): BaseResponse<SeriesInteractionResult?>

    /** 点赞列表 */
    @GET("api/series/like/list")
    suspend fun getLikedSeries(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<SeriesLikeBean>?>

    // ==================== 反馈相关 ====================
    /** 获取反馈类型列表 */
    @GET("api/feedback/type/list")
    suspend fun getFeedbackTypes(): BaseResponse<List<FeedbackTypeBean>?>

    /** 提交反馈 */
    @POST("api/feedback/submit")
    suspend fun submitFeedback(@Body param: FeedbackSubmitParam): BaseResponse<Any?>

    /** 回复反馈 */
    @POST("api/feedback/reply")
    suspend fun replyFeedback(@Body param: FeedbackReplyParam): BaseResponse<Any?>

    /** 我的反馈列表 */
    @GET("api/feedback/my/list")
    suspend fun getMyFeedback(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<FeedbackMyBean>?>

    /** 反馈详情 */
    @GET("api/feedback/detail/{feedbackId}")
    suspend fun getFeedbackDetail(@Path("feedbackId") feedbackId: String): BaseResponse<FeedbackDetailBean?>

    // ==================== 支付 ====================
    /** 充值卡查询 */
    @POST("api/card/query/{cardNo}")
    suspend fun queryCoinCard(@Path("cardNo") cardNo: String): BaseResponse<CoinCardQueryBean?>

    /** 充值卡兑换 */
    @POST("api/card/redeem/{cardNo}")
    suspend fun redeemCoinCard(@Path("cardNo") cardNo: String): BaseResponse<CoinCardRedeemBean?>

    /** CDK 查询 */
    @GET("api/cdkey/query/{cdKey}")
    suspend fun queryCdKey(@Path("cdKey") cdKey: String): BaseResponse<CdKeyQueryBean?>

    /** CDK 兑换 */
    @POST("api/cdkey/redeem/{cdKey}")
    suspend fun redeemCdKey(@Path("cdKey") cdKey: String): BaseResponse<Any?>

    /** CDK 兑换记录 */
    @GET("api/cdkey/history")
    suspend fun getCdKeyHistory(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<CdKeyHistoryBean>?>

    // ==================== 异常相关 ====================
    /** 上报异常 */
    @POST("api/exception/add")
    suspend fun reportException(@Body param: ExceptionReportParam): BaseResponse<Any?>

    // ==================== 文件 ====================
    /** 上传文件 */
    @Multipart
    @POST("api/upload/file")
    suspend fun uploadFile(@Part file: MultipartBody.Part?): BaseResponse<UploadFileBean?>

    // ==================== 关注相关 ====================
    /** 关注/取消关注用户（返回当前关注状态） */
    @POST("api/user/toggleFollow/{targetUserId}")
    suspend fun toggleFollow(@Path("targetUserId") targetUserId: String): BaseResponse<Int?>

    /** 判断是否已关注用户（返回当前关注状态） */
    @GET("api/user/isFollowing/{targetUserId}")
    suspend fun isFollowing(@Path("targetUserId") targetUserId: String): BaseResponse<Int?>

    /** 我关注的人列表 */
    @GET("api/user/myFollowing")
    suspend fun getMyFollowing(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<FollowerUserBean>?>

    /** 我的粉丝列表 */
    @GET("api/user/myFollowers")
    suspend fun getMyFollowers(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<FollowerUserBean>?>

    /** 搜索用户 */
    @GET("api/user/search")
    suspend fun searchUsers(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<FollowerUserBean>?>

    // ==================== 用户相关 ====================
    /** 注册 */
    @POST("api/user/register")
    suspend fun register(@Body param: RegisterParam, @Tag country: RegistrationCountry): BaseResponse<LoginBean?>

    /** 登录(手机号密码) */
    @POST("api/user/login")
    suspend fun login(@Body loginParam: LoginParam): BaseResponse<LoginBean?>

    /** 验证码登录 */
    @POST("api/user/smsLogin")
    suspend fun loginWithSms(@Body loginParam: LoginParam): BaseResponse<LoginBean?>

    /** 发送验证码 */
    @POST("api/user/sendSmsCode")
    suspend fun sendSmsCode(@Body loginParam: LoginParam, @Tag country: RegistrationCountry): BaseResponse<Any?>

    /** 更新资料 */
    @POST("api/user/updateProfile")
    suspend fun updateProfile(@Body param: UpdateProfileParam): BaseResponse<Any?>

    /** 设置密码(验证码) */
    @POST("api/user/setPassword")
    suspend fun setPassword(@Body loginParam: LoginParam): BaseResponse<Any?>

    /** 获取金币流水 */
    @GET("api/user/coinsFlow/list")
    suspend fun getCoinsFlow(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<CoinFlowBean>?>

    /** 获取积分流水 */
    @GET("api/user/pointsFlow/list")
    suspend fun getPointsFlow(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<PointsFlowBean>?>

    /** 退出登录 */
    @POST("api/user/logout")
    suspend fun logout(): BaseResponse<Any?>

    /** 注销账号 */
    @POST("api/user/deleteAccount")
    suspend fun deleteAccount(): BaseResponse<Any?>

    /** 第三方登录（Google） */
    @POST("api/user/googleLogin")
    suspend fun loginWithGoogle(@Body param: GoogleLoginParam): BaseResponse<LoginBean?>

    /** 修改密码 */
    @POST("api/user/changePassword")
    suspend fun changePassword(@Body param: NewPasswordParam): BaseResponse<Any?>

    // ==================== 账号相关（邮箱登录） ====================
    /** 邮箱登录 */
    @POST("api/user/emailLogin")
    suspend fun emailLogin(@Body param: EmailLoginParam): BaseResponse<LoginBean?>

    /** 邮箱注册 */
    @POST("api/user/emailRegister")
    suspend fun registerWithEmail(@Body param: EmailRegisterParam, @Tag country: RegistrationCountry): BaseResponse<LoginBean?>

    /** 发送邮箱验证码 */
    @POST("api/user/sendEmailCode")
    suspend fun sendEmailCode(@Body param: EmailCodeParam, @Tag country: RegistrationCountry): BaseResponse<Any?>

    /** 设置密码(邮箱) */
    @POST("api/user/emailSetPassword")
    suspend fun setPasswordByEmail(@Body param: EmailSetPasswordParam): BaseResponse<Any?>

    /** 更新密码（邮箱） */
    @POST("api/user/updatePasswordByEmail")
    suspend fun updatePasswordByEmail(@Body param: UpdatePasswordByEmailParam): BaseResponse<Any?>

    /** 更新密码 */
    @POST("api/user/updatePassword")
    suspend fun updatePassword(@Body param: ChangePasswordParam): BaseResponse<Any?>

    // ==================== 用户相关 ====================
    /** 获取用户信息 */
    @GET("api/user/userInfo")
    suspend fun getUserInfo(): BaseResponse<UserInfoBean?>

    /** 获取用户详情 */
    @GET("api/user/userInfo/{userId}")
    suspend fun getUserInfoById(@Path("userId") userId: String): BaseResponse<UserInfoBean?>

    /** 向本人邮箱发送验证码 */
    @POST("api/user/sendEmailToSelf")
    suspend fun sendEmailToSelf(): BaseResponse<Any?>

    /** 向本人发送短信验证码 */
    @POST("api/user/sendToSelf")
    suspend fun sendToSelf(): BaseResponse<Any?>

    /** 校验邮箱验证码 */
    @GET("api/user/checkEmailCode")
    suspend fun checkEmailCode(@Query("emailCode") emailCode: String): BaseResponse<Any?>

    /** 校验短信验证码 */
    @GET("api/user/checkSmsCode")
    suspend fun checkSmsCode(@Query("smsCode") smsCode: String): BaseResponse<Any?>

    /** 我的消息 */
    @GET("api/message/my/list")
    suspend fun getMyMessages(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<MyMessageBean>?>

    /** 获取各消息类型的未读数量 */
    @GET("api/message/getTypeUnreadCount")
    suspend fun getUnreadCountByType(): BaseResponse<List<MessageTypeUnreadCountBean>?>

    /** 标记消息类型为已读 */
    @POST("api/message/markMessageTypeRead")
    suspend fun markMessageTypeRead(@Body param: MarkMessageTypeReadParam): BaseResponse<Any?>

    /** 标记消息为已读 */
    @POST("api/message/markRead/{messageId}")
    suspend fun markMessageRead(@Path("messageId") messageId: String): BaseResponse<Any?>

    /** 一键已读 */
    @POST("api/message/markAllRead")
    suspend fun markAllMessagesRead(): BaseResponse<Any?>

    // ==================== 支付 ====================
    /** 查询充值订单 */
    @GET("api/recharge/query/{orderId}")
    suspend fun getRechargeOrder(@Path("orderId") orderId: Long): BaseResponse<CoinRechargeOrderBean?>

    /** 获取支付渠道 */
    @GET("api/common/v2/channelList")
    suspend fun getPaymentChannels(): BaseResponse<List<PaymentChannelGroupBean>?>

    /** 创建金币充值订单 */
    @POST("api/recharge/coin/createOrder")
    suspend fun createCoinOrder(@Body param: CoinCreateOrderParam): BaseResponse<CoinCreateOrderBean?>

    /** 获取金币充值套餐 */
    @GET("api/recharge/coin/list")
    suspend fun getCoinPackages(): BaseResponse<List<CoinPackageBean>?>

    /** 获取我的充值订单 */
    @GET("api/recharge/myOrders")
    suspend fun getMyRechargeOrders(@QueryMap params: HashMap<String, String>): BaseResponse<BasePageResponse<CoinRechargeOrderBean>?>

    // ==================== 公共/通用 ====================
    /** 弹窗列表 */
    @GET("api/popup/list")
    suspend fun getPopups(): BaseResponse<List<PopupBean>?>

    /** 弹窗显示 */
    @POST("api/popup/recordShow/{popupId}")
    suspend fun recordPopupShow(@Path("popupId") popupId: Long): BaseResponse<Any?>

    /** 弹窗点击 */
    @POST("api/popup/recordClick/{popupId}")
    suspend fun recordPopupClick(@Path("popupId") popupId: Long): BaseResponse<Any?>

    /** 更多功能列表 */
    @GET("api/more-service/active")
    suspend fun getActiveMoreServices(): BaseResponse<List<MoreServiceBean>?>

    /** 轮播图列表 */
    @GET("api/common/banner/list")
    suspend fun getBanners(@Query("dataType") dataType: String): BaseResponse<List<BannerBean>?>

    /** 点击轮播图 */
    @POST("api/common/banner/click/{id}")
    suspend fun recordBannerClick(@Path("id") id: String): BaseResponse<Any?>

    /** 上报风控事件 */
    @POST("api/risk/event")
    suspend fun reportRiskEvent(@Body param: RiskEventParam): BaseResponse<Any?>

    // ==================== 签到相关 ====================
    /** 签到 */
    @POST("api/signin/doSignIn")
    suspend fun signIn(): BaseResponse<DoSignInBean?>

    /** 获取签到信息 */
    @GET("api/signin/info")
    suspend fun getSignInInfo(): BaseResponse<SignInInfoBean?>

    /** 获取签到任务列表 */
    @GET("api/signin/getTask")
    suspend fun getSignInTasks(): BaseResponse<List<SignInTaskBean>?>
}
