/*
 * Declares the Retrofit HTTP contract the app uses to reach its backend, covering series, rewards,
 * comments, accounts, recharge, messages, feedback, creator data, CD keys, sign-in and reporting.
 * Retrofit generates the implementation from these annotations. Each suspend method places its
 * arguments in path segments, query strings, a converter-serialized body, a multipart part or a
 * request tag, then resumes with the decoded BaseResponse wrapper. Paged results are nested again
 * in BasePageResponse. The interface holds no state and enforces no call order, so any sequencing,
 * such as sending a code before checking it, is left to callers.
 */
package app.home

import okhttp3.MultipartBody.Part as C_2

import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import com.talvatro.tianju.network.bean.CdKeyQueryBean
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
import com.talvatro.tianju.network.bean.HomeIconBean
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
import com.talvatro.tianju.network.param.SeriesPurchaseParam
import com.talvatro.tianju.network.param.SeriesRewardParam
import com.talvatro.tianju.network.param.UpdateLanguageParam
import com.talvatro.tianju.network.param.UpdatePasswordByEmailParam
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.network.param.UpdateTodayWatchTimeParam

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
 * Paths are relative with no leading slash, so Retrofit resolves them against the base URL and
 * keeps the base URL's path, which requires that base URL to end in a slash. As suspend functions,
 * each call resumes with the decoded body only on a 2xx reply and throws HttpException otherwise,
 * so callers never see a BaseResponse for a failed HTTP status.
 */
interface ApiService {

    @GET("api/series/reward/gifts")
    suspend fun getRewardGifts(): BaseResponse<List<SeriesRewardGiftBean>>

    @POST("api/series/reward")
    suspend fun rewardSeries(@Body param: SeriesRewardParam): BaseResponse<Any>

    @GET("api/series/reward/sent/summary")
    suspend fun getSeriesSentRewardSummary(): BaseResponse<SeriesSentRewardSummaryBean>

    @GET("api/series/reward/sent")
    suspend fun getSentRewards(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesReceivedRewardBean>>

    /**
     * Unlike getSeriesReward, the series id here travels as a query parameter, so it is appended
     * as ?seriesId=… rather than substituted into the path.
     */
    @GET("api/series/reward/received/summary")
    suspend fun getRewardSummary(@Query("seriesId") seriesId: String): BaseResponse<SeriesRewardSummaryBean>

    /**
     * seriesId fills the {seriesId} segment URL-encoded, so a value such as a/b is sent as a%2Fb
     * and cannot add an extra path segment.
     */
    @GET("api/series/reward/{seriesId}")
    suspend fun getSeriesReward(@Path("seriesId") seriesId: String): BaseResponse<SeriesRewardBean>

    @GET("api/series/reward/received")
    suspend fun getReceivedRewards(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesReceivedRewardBean>>

    /**
     * The Kotlin parameter sort is sent under the query key type; only the key reaches the server,
     * so renaming the parameter changes nothing on the wire.
     */
    @GET("api/series/reward/ranking")
    suspend fun getRewardRanking(@Query("type") sort: String): BaseResponse<List<SeriesRewardRankingBean>>

    // The country is attached as a request tag, not sent in the body.
    @POST("api/user/register")
    suspend fun register(
        @Body registerParam: RegisterParam,
        @Tag currentCountry: Country?
    ): BaseResponse<LoginBean>



    @POST("api/user/changePassword")
    suspend fun changePassword(@Body param: NewPasswordParam): BaseResponse<Any>

    @POST("api/user/updatePassword")
    suspend fun updatePassword(@Body param: ChangePasswordParam): BaseResponse<Any>

    /**
     * LoginParam is also the body of login, sendSmsCode and loginWithSms, so a field added to
     * LoginParam is sent by all four calls.
     */
    @POST("api/user/setPassword")
    suspend fun setPassword(@Body param: LoginParam): BaseResponse<Any>

    @POST("api/user/login")
    suspend fun login(@Body param: LoginParam): BaseResponse<LoginBean>

    @POST("api/user/sendToSelf")
    suspend fun sendToSelf(): BaseResponse<Any>

    @POST("api/user/sendSmsCode")
    suspend fun sendSmsCode(@Body param: LoginParam): BaseResponse<Any>

    /**
     * The code is sent in the GET query string, not in a body.
     */
    @GET("api/user/checkSmsCode")
    suspend fun checkSmsCode(@Query("smsCode") smsCode: String): BaseResponse<Any>

    @GET("api/comment/report/options")
    suspend fun getReportOptions(): BaseResponse<List<CommentReportOptionBean>>

    @POST("api/comment/report/comment")
    suspend fun reportComment(@Body body: CommentReportParam): BaseResponse<Any>

    /**
     * Combines a path value with a query map. The Kotlin parameter commentId fills the {parentId}
     * segment, and the map adds the paging or filter entries under the same null rules as the
     * other query maps.
     */
    @GET("api/comment/replies/{parentId}")
    suspend fun getCommentReplies(@Path("parentId") commentId: String, @QueryMap params : @JvmSuppressWildcards Map<String, Any?>
    ): BaseResponse<BasePageResponse<CommentListBean>>

    @GET("api/recharge/myOrders")
    suspend fun getMyRechargeOrders(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<CoinRechargeOrderBean>>

    /**
     * The Long orderId is written into the path via toString, so 42 yields api/recharge/query/42.
     */
    @GET("api/recharge/query/{orderId}")
    suspend fun getRechargeOrder(@Path("orderId") orderId: Long): BaseResponse<CoinRechargeOrderBean>

    @GET("api/common/v2/channelList")
    suspend fun getPaymentChannels(): BaseResponse<List<PaymentChannelGroupBean>>

    @POST("api/recharge/coin/createOrder")
    suspend fun createCoinOrder(@Body param: CoinCreateOrderParam): BaseResponse<CoinCreateOrderBean>

    @GET("api/recharge/coin/list")
    suspend fun getCoinPackages(): BaseResponse<List<CoinPackageBean>>

    @GET("api/user/userInfo")
    suspend fun getUserInfo(): BaseResponse<UserInfoBean>

    @POST("api/user/updateProfile")
    suspend fun updateProfile(@Body param: UpdateProfileParam): BaseResponse<Any>

    @GET("api/user/coinsFlow/list")
    suspend fun getCoinsFlow(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<CoinFlowBean>>

    @GET("api/user/pointsFlow/list")
    suspend fun getPointsFlow(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<PointsFlowBean>>

    @GET("api/user/search")
    suspend fun searchUsers(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<FollowerUserBean>>

    /**
     * The result is a bare Int inside BaseResponse; its meaning comes from the server, and
     * toggleFollow returns the same shape.
     */
    @GET("api/user/isFollowing/{targetUserId}")
    suspend fun isFollowing(@Path("targetUserId") userId: String): BaseResponse<Int>

    @POST("api/user/toggleFollow/{targetUserId}")
    suspend fun toggleFollow(@Path("targetUserId") userId: String): BaseResponse<Int>

    @GET("api/user/userInfo/{userId}")
    suspend fun getUserInfoById(@Path("userId") userId: String): BaseResponse<UserInfoBean>

    @POST("api/user/logout")
    suspend fun logout(): BaseResponse<Any>

    @POST("api/user/deleteAccount")
    suspend fun deleteAccount(): BaseResponse<Any>

    @GET("api/user/myFollowers")
    suspend fun getMyFollowers(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<FollowerUserBean>>

    @GET("api/user/myFollowing")
    suspend fun getMyFollowing(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<FollowerUserBean>>

    /**
     * platform is sent as the only query parameter, as ?platform=<value>.
     */
    @GET("api/common/app/latestVersion")
    suspend fun getLatestAppVersion(@Query("platform") platform: String): BaseResponse<AppUpdateInfoBean>

    @GET("api/series/playAuth/{videoId}")
    suspend fun getPlayAuth(@Path("videoId") videoId: String): BaseResponse<GetPlayAuthBean>

    /**
     * The config value comes back as a plain String in data, so any structured content in it must
     * be parsed by the caller.
     */
    @GET("api/common/queryConfig")
    suspend fun queryConfig(@Query("configKey") configKey: String): BaseResponse<String>

    @POST("api/series/purchase")
    suspend fun purchaseSeries(@Body param: SeriesPurchaseParam): BaseResponse<Any>

    @GET("api/series/isCollected/{seriesId}")
    suspend fun isSeriesCollected(@Path("seriesId") seriesId: String): BaseResponse<Boolean>

    /**
     * A POST whose reply is a page of SeriesListBean, so recording a play also returns list data
     * to the caller.
     */
    @POST("api/series/play/record")
    suspend fun recordPlay(@Body param: PlayRecordParam): BaseResponse<BasePageResponse<SeriesListBean>>

    @GET("api/series/play/records")
    suspend fun getPlayRecords(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<PlayRecordsBean>>

    /**
     * The whole list is serialized by the configured converter as the request body. An empty list
     * is still sent as a request.
     */
    @POST("api/series/play/record/batchDelete")
    suspend fun deletePlayRecords(@Body params : MutableList<String>): BaseResponse<Any>

    @GET("api/series/collect/list")
    suspend fun getCollectedSeries(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesListBean>>

    @GET("api/series/like/list")
    suspend fun getSeriesLikeList(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesLikeBean>>

    @GET("api/series/series/hotList")
    suspend fun getHotSeries(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesListBean>>

    @GET("api/series/series/list")
    suspend fun getSeriesList(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesListBean>>

    @GET("api/series/purchased/list")
    suspend fun getPurchasedSeries(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesListBean>>

    /**
     * The Kotlin parameter lang is sent under the query key type.
     */
    @GET("api/series/v2/getIndex")
    suspend fun getFilterIndex(@Query("type") lang: String): BaseResponse<List<FilterIndexBean>>

    @GET("api/series/series/detail")
    suspend fun getSeriesDetail(@Query("seriesId") seriesId: String): BaseResponse<SeriesDetails>

    /**
     * Takes a query map but returns a plain List of SeriesEpisodeList rather than a
     * BasePageResponse, so there is no page metadata to read.
     */
    @GET("api/series/recommend/list")
    suspend fun getRecommendedSeries(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<List<SeriesEpisodeList>>

    /**
     * Both toggle endpoints return SeriesInteractionResult, and the server's reply carries the
     * state after the toggle; the client sends only the id.
     */
    @POST("api/series/v2/toggleCollect/{seriesId}")
    suspend fun toggleCollect(@Path("seriesId") seriesId: String): BaseResponse<SeriesInteractionResult>

    @POST("api/series/v2/episode/toggleLike/{episodeId}")
    suspend fun toggleEpisodeLike(@Path("episodeId") episodeId: String): BaseResponse<SeriesInteractionResult>

    @POST("api/series/collect/markUpdateRead/{seriesId}")
    suspend fun markSeriesUpdateRead(@Path("seriesId") seriesId: String): BaseResponse<Any>

    @POST("api/series/v2/updateShareStatus")
    suspend fun updateShareStatus(@retrofit2.http.Query("requestId") requestId: String): BaseResponse<SeriesInteractionResult>

    @POST("api/series/updateTodayWatchTime")
    suspend fun updateTodayWatchTime(@Body param: UpdateTodayWatchTimeParam): BaseResponse<Any>

    @GET("api/series/search")
    suspend fun searchSeries(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesListBean>>

    @GET("api/series/series/guessYou")
    suspend fun getGuessYouSeries(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SeriesListBean>>

    @GET("api/series/getSeriesRankin")
    suspend fun getSeriesRanking(@Query("type") sort: String): BaseResponse<List<SeriesRankinBean>>

    /**
     * dataType is sent under the key type, and refreshNonce is passed through unchanged as its own
     * query parameter. Both are non-null Strings, so both always appear in the URL.
     */
    @GET("api/series/column/list")
    suspend fun getColumnList(@Query("type") dataType: String, @Query("refreshNonce") refreshNonce: String): BaseResponse<List<SeriesListBeanX>>

    @GET("api/common/locale/list")
    suspend fun getLocales(): BaseResponse<List<LocaleBean>>

    /**
     * The Kotlin parameter type is sent under the query key dataType, the reverse of
     * getColumnList's naming.
     */
    @GET("api/common/banner/list")
    suspend fun getBanners(@Query("dataType") type: String): BaseResponse<List<BannerBean>>

    @GET("api/common/dateList")
    suspend fun getWeekUpdateDates(): BaseResponse<List<WeekUpdateDateBean>>

    @GET("api/popup/list")
    suspend fun getPopups(): BaseResponse<List<PopupBean>>

    /**
     * The Long popupId is converted with toString into the path; recordPopupClick below follows
     * the same rule.
     */
    @POST("api/popup/recordShow/{popupId}")
    suspend fun recordPopupShow(@Path("popupId") popupId: Long): BaseResponse<Any>

    @POST("api/popup/recordClick/{popupId}")
    suspend fun recordPopupClick(@Path("popupId") popupId: Long): BaseResponse<Any>

    @POST("api/common/banner/click/{id}")
    suspend fun recordBannerClick(@Path("id") bannerId: String): BaseResponse<Any>

    @GET("api/start/list")
    suspend fun getSplashImages(): BaseResponse<List<SplashImageBean>>

    @GET("api/common/locale/languageList")
    suspend fun getLanguageOptions(): BaseResponse<List<SetupLanguageOptionBean>>

    @GET("api/common/locale/detectLanguage")
    suspend fun detectLanguage(): BaseResponse<DetectLanguageBean>


    /**
     * Sends an UpdateLanguageParam body. It is a separate call from detectLanguage and
     * getLanguageOptions, which only read data.
     */
    @POST("api/user/updateLanguage")
    suspend fun updateLanguage(@Body param: UpdateLanguageParam): BaseResponse<Any>


    @POST("api/user/updatePasswordByEmail")
    suspend fun updatePasswordByEmail(@Body param: UpdatePasswordByEmailParam): BaseResponse<Any>

    @POST("api/user/emailLogin")
    suspend fun emailLogin(@Body param: EmailLoginParam): BaseResponse<LoginBean>

    @POST("api/user/emailSetPassword")
    suspend fun setPasswordByEmail(@Body param: EmailSetPasswordParam): BaseResponse<Any>

    @POST("api/user/googleLogin")
    suspend fun loginWithGoogle(@Body param: GoogleLoginParam): BaseResponse<LoginBean>

    @GET("api/user/checkEmailCode")
    suspend fun checkEmailCode(@Query("emailCode") emailCode: String): BaseResponse<Any>

    @POST("api/user/sendEmailToSelf")
    suspend fun sendEmailToSelf(): BaseResponse<Any>

    /**
     * As in register, the tag is stored on the OkHttp request keyed by the Country class, so an
     * interceptor can read it with request.tag(Country::class.java). A null argument leaves no tag
     * of that type on the request.
     */
    @POST("api/user/emailRegister")
    suspend fun registerWithEmail(
        @Body param: EmailRegisterParam,
        @Tag country: Country?
    ): BaseResponse<LoginBean>

    @POST("api/user/sendEmailCode")
    suspend fun sendEmailCode(@Body param: EmailCodeParam): BaseResponse<Any>

    @POST("api/user/smsLogin")
    suspend fun loginWithSms(@Body param: LoginParam): BaseResponse<LoginBean>

    @Multipart
    @POST("api/upload/file")
    suspend fun uploadFile(@Part file: C_2): BaseResponse<UploadFileBean>


    /**
     * Returns SentCommentBean pages, a different element type from getComments and
     * getCommentReplies, which both return CommentListBean.
     */
    @GET("api/comment/mine")
    suspend fun getMyComments(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<SentCommentBean>>

    @GET("api/comment/list")
    suspend fun getComments(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<CommentListBean>>

    @POST("api/comment/pin/{commentId}")
    suspend fun pinComment(@Path("commentId") commentId: String): BaseResponse<Any>

    @POST("api/comment/unpin/{commentId}")
    suspend fun unpinComment(@Path("commentId") commentId: String): BaseResponse<Any>

    /**
     * Returns an Int in data rather than Any, like the follow endpoints; the client sends only the
     * comment id in the path.
     */
    @POST("api/comment/like/{commentId}")
    suspend fun likeComment(@Path("commentId") commentId: String): BaseResponse<Int>



    /**
     * The comment content travels entirely in PublishCommentParam, serialized as the JSON body;
     * replyComment below uses a separate param type.
     */
    @POST("api/comment/publish")
    suspend fun publishComment(
        @Body param: PublishCommentParam
    ): BaseResponse<Any>

    @POST("api/comment/reply")
    suspend fun replyComment(
        @Body param: ReplyCommentParam
    ): BaseResponse<Any>

    /**
     * commentId fills the path segment URL-encoded; no body is sent with this POST.
     */
    @POST("api/comment/delete/{commentId}")
    suspend fun deleteComment(
        @Path("commentId") commentId: String
    ): BaseResponse<Any>

    @GET("api/message/getTypeUnreadCount")
    suspend fun getMessageTypeUnreadCounts(): BaseResponse<List<MessageTypeUnreadCountBean>>

    @GET("api/message/my/list")
    suspend fun getMyMessages(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<MyMessageBean>>

    /**
     * Marks one message type read using a body, whereas markAllMessagesRead takes no input and
     * markMessageRead takes a single id in the path.
     */
    @POST("api/message/markMessageTypeRead")
    suspend fun markMessageTypeRead(@Body param: MarkMessageTypeReadParam): BaseResponse<Any>

    @POST("api/message/markAllRead")
    suspend fun markAllMessagesRead(): BaseResponse<Any>

    @POST("api/message/markRead/{messageId}")
    suspend fun markMessageRead(@Path("messageId") messageId: String): BaseResponse<Any>

    @POST("api/feedback/submit")
    suspend fun submitFeedback(@Body param: FeedbackSubmitParam): BaseResponse<Any>

    @GET("api/feedback/type/list")
    suspend fun getFeedbackTypes(): BaseResponse<List<FeedbackTypeBean>>

    @GET("api/feedback/my/list")
    suspend fun getMyFeedback(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<FeedbackMyBean>>

    /**
     * feedbackId is placed in the path; replyFeedback later sends its reply through a
     * FeedbackReplyParam body instead.
     */
    @GET("api/feedback/detail/{feedbackId}")
    suspend fun getFeedbackDetail(@Path("feedbackId") feedbackId: String): BaseResponse<FeedbackDetailBean>

    @POST("api/feedback/reply")
    suspend fun replyFeedback(@Body param: FeedbackReplyParam): BaseResponse<Any>

    @GET("api/creator/revenueData")
    suspend fun getRevenueData(): BaseResponse<RevenueDataBean>

    /**
     * The nullable type argument lets data decode as null without Kotlin treating it as a non-null
     * CreatorApplicationBean, so callers must null-check it.
     */
    @GET("api/creator/myApplication")
    suspend fun getCreatorApplication(): BaseResponse<CreatorApplicationBean?>

    @POST("api/creator/apply")
    suspend fun applyCreator(@Body param: CreatorApplyParam): BaseResponse<Any>

    /**
     * The Kotlin names startDate and endDate are sent as startTime and endTime. All three
     * parameters are non-null Strings, so every request carries all three keys, and their format
     * is whatever the caller supplies.
     */
    @GET("api/creator/statistics")
    suspend fun getCreatorStatistics(
        @retrofit2.http.Query("startTime") startDate: String,
        @retrofit2.http.Query("endTime") endDate: String,
        @retrofit2.http.Query("seriesId") seriesId: String
    ): BaseResponse<List<CreatorStatisticItemBean>>

    @GET("api/creator/getDataScopeList")
    suspend fun getDataScopes(): BaseResponse<List<CreatorDataScopeBean>>

    @GET("api/creator/flowList")
    suspend fun getCreatorFlows(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<CreatorFlowBean>>

    /**
     * The key is URL-encoded into the path, so characters such as / or spaces in a typed key are
     * escaped rather than altering the route.
     */
    @POST("api/cdkey/redeem/{cdKey}")
    suspend fun redeemCdKey(@Path("cdKey") cdKey: String): BaseResponse<Any>

    @GET("api/cdkey/query/{cdKey}")
    suspend fun queryCdKey(@Path("cdKey") cdKey: String): BaseResponse<CdKeyQueryBean>

    /**
     * A paged history read with the shared query-map rules; it takes no cdKey, unlike redeemCdKey
     * and queryCdKey.
     */
    @GET("api/cdkey/history")
    suspend fun getCdKeyHistory(@QueryMap params: @JvmSuppressWildcards Map<String, Any?>): BaseResponse<BasePageResponse<CdKeyHistoryBean>>

    @GET("api/signin/info")
    suspend fun getSignInInfo(): BaseResponse<SignInInfoBean>

    @GET("api/signin/getTask")
    suspend fun getSignInTasks(): BaseResponse<List<SignInTaskBean>>

    /**
     * data is declared nullable, so a successful sign-in response may carry no DoSignInBean, and
     * callers must handle that case.
     */
    @POST("api/signin/doSignIn")
    suspend fun doSignIn(): BaseResponse<DoSignInBean?>

    @GET("api/more-service/active")
    suspend fun getMoreServices(): BaseResponse<List<MoreServiceBean>>

    /**
     * iconType is sent under the query key type.
     */
    @GET("api/home/icons")
    suspend fun getHomeIcons(@Query("type") iconType: String): BaseResponse<List<HomeIconBean>>

    /**
     * BaseResponse<Any?> allows a null data field without a decoding failure.
     */
    @POST("api/exception/add")
    suspend fun reportException(@Body param: ExceptionReportParam): BaseResponse<Any?>

    /**
     * Posts a RiskEventParam body and ignores the typed content of data, which is declared as Any.
     */
    @POST("api/risk/event")
    suspend fun reportRiskEvent(@Body param: RiskEventParam): BaseResponse<Any>

}
