package app.request

import androidx.lifecycle.D_2
import app.diskcache.CallbackDispatcher
import app.home.HeaderInterceptor
import app.media.TaggedHolder
import app.util4.SessionManager
import com.bumptech.glide.c_2
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import java.util.UUID
import java.util.concurrent.TimeUnit
import app.network.RetryInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.Job

class DramaViewModel : BaseViewModel() {
    val detailLiveData = D_2<SeriesRewardBean?>()
    val followLiveData = D_2<Boolean>()
    val typedListLiveData = D_2<List<Any>>()
    val commentLiveData = D_2<ApiResult<Any?>>()
    val episodeLiveData = D_2<ApiResult<List<Any>>>()
    val playRecordLiveData = D_2<List<Any>>()
    val hotListLiveData = D_2<Unit>()
    val rankLiveData = D_2<WeekUpdateSeriesPageResult?>()
    val bannerLiveData = D_2<ApiResult<List<Any>>>()
    val recommendLiveData = D_2<BasePageResponse<Any>?>()
    val searchLiveData = D_2<Unit>()
    val tagLiveData = D_2<BasePageResponse<Any>?>()
    val categoryLiveData = D_2<Unit>()
    val likeLiveData = D_2<SeriesDetails?>()
    val favoriteLiveData = D_2<ApiResult<Any?>?>()
    val historyLiveData = D_2<List<*>?>()
    val replyLiveData = D_2<List<*>?>()
    /**
     * Captured once, at construction, as epoch milliseconds in decimal text.
     */
    var sessionTimestamp: String = System.currentTimeMillis().toString()
    val collectLiveData = D_2<List<Any>?>()
    val detailCommentLiveData = D_2<ApiResult<Any?>?>()
    val seriesLiveData = D_2<Boolean>()
    val statusLiveData = D_2<Boolean?>()
    val progressLiveData = D_2<BasePageResponse<*>?>()
    val subscribeLiveData = D_2<Boolean>()
    val shareLiveData = D_2<Boolean>()
    /** The like count of a comment (Int) or a page of series (BasePageResponse), by request. */
    val pageLiveData = D_2<Any?>()
    val coverLiveData = D_2<ApiResult<Any?>>()
    val actorLiveData = D_2<List<Any>?>()
    val genreLiveData = D_2<Boolean>()
    val ratingLiveData = D_2<List<Any>?>()
    val updateLiveData = D_2<ApiResult<Any?>>()
    val trailerLiveData = D_2<List<Any>?>()
    val noticeLiveData = D_2<BasePageResponse<Any>?>()
    val topicLiveData = D_2<ApiResult<Any?>>()
    val rewardLiveData = D_2<BasePageResponse<Any>?>()
    val signLiveData = D_2<BasePageResponse<*>?>()
    /**
     * Holds the latest toggleFollow request so later calls can check or cancel it.
     */
    var loadJob: Job? = null
    val broadcastLiveData = D_2<Unit>()
    val errorLiveData = D_2<Boolean>()
    val messageLiveData = D_2<String>()
    val otherPageLiveData = D_2<BasePageResponse<*>?>()
    val collectStatusLiveData = D_2<Any?>()
    val statusText = D_2<String?>()
    val weekUpdateRequest = D_2<WeekUpdateSeriesPageRequest?>()

    companion object {
        fun launchWithRequestId(viewModel: DramaViewModel) {
            // A fresh random UUID on every call, so no two calls share an id.
            c_2.H(viewModel, { QuerySuspend(UUID.randomUUID().toString())() }, EmptyCallback.callback15, EmptyCallback.callback16)
        }

        // Falls back to the "manju" type when the request has none.
        fun withDefaultType(param: PageRequestParam): PageRequestParam {
            val type = param.type
            // A blank type counts as missing, the same as null.
            return if (type.isNullOrBlank()) param.copy(type = "manju") else param
        }
    }

    fun loadSeries(id: String) {
        // A blank id returns without starting anything.
        if (id.isBlank()) return
        c_2.H(this, { tokenRequestCoroutine(id) }, MessageHandler.noOpHandler2, MessageHandler.ignoreHandler12)
    }

    fun likeComment(commentId: String) {
        c_2.H(this, TextRequestCall(commentId), ViewModelObserver(this, 5), MessageHandler.toastHandler9)
    }

    fun deleteComment(commentId: String) {
        // A blank id is dropped before any request.
        if (commentId.isBlank()) return
        // The comment id goes to the success handler too, not only to the call.
        c_2.G(this, TextQueryCall(commentId), CallbackDispatcher(4, this, commentId), MessageHandler.toastHandler10, RequestScope.Global)
    }

    fun loadBroadcastDrama() {
        c_2.H(this, BroadcastDramaCall(), ViewModelObserver(this, 6), MessageHandler.ignoreHandler13)
    }

    fun loadPageList(pageRequestParam: PageRequestParam) {
        c_2.H(this, PageRequestCall2(pageRequestParam), ViewModelObserver(this, 7), MessageHandler.ignoreHandler14)
    }

    fun loadPagedSeries(pageRequestParam: PageRequestParam) {
        c_2.H(this, { fetchGuessYouSeries(withDefaultType(pageRequestParam)) }, ViewModelObserver(this, 9), EmptyCallback.callback0)
    }

    fun loadTypedList(type: String, reset: Boolean) {
        // On reset the list is emptied before the request starts, so earlier items are not left
        // showing while it runs.
        if (reset) typedListLiveData.l(emptyList())
        c_2.H(this, { fetchHomeIcons(type) }, ViewModelObserver(this, 10), EmptyCallback.callback1)
    }

    fun loadBroadcastType() {
        c_2.H(this, { broadcastDramaLambda(this) }, ViewModelObserver(this, 11), EmptyCallback.callback2)
    }

    fun requestUrl(url: String) {
        // A new client is built on every call; nothing is shared between calls.
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(HeaderInterceptor())
        builder.addInterceptor(RetryInterceptor())
        // The .example hosts go to the replacement server when tianju.server is set.
        builder.addInterceptor(app.home.ServerAddress)
                val unit = TimeUnit.SECONDS
        // Connect, read and write timeouts are all 30 seconds.
        builder.connectTimeout(30L, unit)
        builder.readTimeout(30L, unit)
        builder.writeTimeout(30L, unit)
        val client = builder.build()
        val request = Request.Builder()
        request.url(url)
        // A GET with no request body.
        request.method("GET", null)
        request.header("Content-Type", "application/json")
        client.newCall(request.build()).enqueue(TaggedHolder(this, 23))
    }

    fun loadRecommend(pageRequestParam: PageRequestParam) {
        c_2.H(this, { pageRequestLambda(pageRequestParam) }, ViewModelObserver(this, 14), ViewModelObserver(this, 15))
    }

    fun loadSeriesDetail(seriesId: String) {
        c_2.H(this, GetCaptchaCall(seriesId), ViewModelObserver(this, 18), EmptyCallback.callback7)
    }

    // A forced reload cancels the running request; otherwise a running request is left alone.
    fun toggleFollow(seriesId: String, follow: Boolean) {
        // A blank id returns before the running request is touched.
        if (seriesId.isBlank()) return
        // Without force, a request that is still active wins and this call does nothing, so two
        // requests never run at once.
        if (!follow && loadJob?.isActive == true) return
        // With force, the old request is cancelled so only the newest one keeps running.
        if (follow) loadJob?.cancel()
        followLiveData.l(false)
        // The handle is kept so the next call can apply the checks above.
        loadJob = c_2.G(this, GetDetailCall(seriesId), ViewModelObserver(this, 19), ViewModelObserver(this, 20), RequestScope.None)
    }

    fun recordPlay(playRecordParam: PlayRecordParam) {
        // Play records are sent only for a logged-in session; otherwise the call is silently
        // dropped.
        if (!SessionManager.isLoggedIn()) return
        c_2.H(this, SubmitPlayRecordCall(playRecordParam), EmptyCallback.callback8, EmptyCallback.callback9)
    }

    fun replyComment(replyCommentParam: ReplyCommentParam) {
        c_2.G(this, ReplyCommentCall(replyCommentParam), ViewModelObserver(this, 26), ViewModelObserver(this, 27), RequestScope.Global)
    }

    fun loadEpisodes(seriesId: String) {
        c_2.H(this, StringCall(seriesId), SeriesResultHandler(this, 0), SeriesResultHandler(this, 1))
    }

    fun loadSearch(map: HashMap<String, String>) {
        c_2.H(this, MapQueryCall(HashMap<String, Any>(map)), SeriesResultHandler(this, 3), EmptyCallback.callback12)
    }

    fun searchSeries(keyword: String, pageNum: Int, pageSize: Int, type: String?, userId: String?) {
        // Numbers go as decimal text, e.g. pageNum 2 becomes "2".
        val map = hashMapOf(
            "pageSize" to pageSize.toString(),
            "pageNum" to pageNum.toString(),
            "keyword" to keyword,
            "type" to (type?.takeIf { it.isNotBlank() } ?: "manju")
        )
        // userId is added only when present, so the key is absent rather than empty.
        if (!userId.isNullOrBlank()) map["userId"] = userId
        c_2.H(this, MapUpdateCall(HashMap<String, Any>(map)), SeriesResultHandler(this, 4), EmptyCallback.callback13)
    }

    fun loadSeriesRank(seriesId: String) {
        c_2.H(this, StringRequestCall(seriesId), SeriesResultHandler(this, 5), EmptyCallback.callback14)
    }

    // The album list of AlbumSeriesListActivity.

    /** Loads the series of one album: rows into playRecordLiveData, a failure into hotListLiveData. */
    fun fetchAlbumEpisodesUiState(albumId: String) {
        c_2.H(this, { albumRequestCoroutine(albumId) }, ViewModelObserver(this, 0), ViewModelObserver(this, 1))
    }

    // The filter screen (FilterActivity).

    /** The filter groups of one content type, as getFilterIndex answers them. */
    val filterOptionsLiveData = D_2<List<com.talvatro.tianju.network.bean.FilterIndexBean>?>()

    /** Loads the filter groups of [type] into [filterOptionsLiveData]. */
    fun loadFilterOptions(type: String) {
        c_2.H(this, { app.home.ApiClient.service().getFilterIndex(type) }, { filterOptionsLiveData.value = it }, EmptyCallback.callback12)
    }

    /** One page of filtered series: rows into pageLiveData, a failure message into episodeLiveData. */
    fun loadFilteredSeries(map: HashMap<String, String>) {
        c_2.H(this, MapQueryCall(HashMap<String, Any>(map)), SeriesResultHandler(this, 3), { message: String ->
            episodeLiveData.value = ApiResult(msg = message)
        })
    }

    // Play records (PlayRecordActivity): one page of a record type on playRecords; deleteResult
    // carries the answer of the delete confirmation.
    val playRecords = D_2<BasePageResponse<com.talvatro.tianju.network.bean.PlayRecordsBean>?>()
    val deleteResult = D_2<Boolean>()

    fun fetchPlayRecords(param: PageRequestParam) {
        val query = mapOf("pageNum" to param.pageNum, "pageSize" to param.pageSize, "type" to param.recordType)
        c_2.H(this, { app.home.ApiClient.service.getPlayRecords(query) }, { playRecords.l(it) }, MessageHandler.toastHandler0)
    }

    // Week update (WeekUpdateActivity): one page of the series updated on a date.
    val weekUpdatePage = D_2<List<com.talvatro.tianju.network.bean.SeriesListBean>>()
    val weekUpdateError = D_2<String>()

    fun weekUpdate(queryDate: String, pageNum: Int, type: String) {
        val query = mapOf("queryDate" to queryDate, "pageNum" to pageNum, "pageSize" to 20, "type" to type)
        c_2.H(this, { app.home.ApiClient.service.getSeriesList(query) }, { weekUpdatePage.l(it.rows) }, { weekUpdateError.l(it) })
    }

    // Comment report (CommentReportDialog): the reasons as CommentReportChoice rows on
    // actorLiveData (a type without reasons is one choice, the first choice starts selected); the
    // answer of a report on genreLiveData (true once sent, false after a failure, whose message
    // is shown).
    fun loadReportChoices() {
        c_2.H(this, { app.home.ApiClient.service.getReportOptions() }, { options: List<com.talvatro.tianju.network.bean.CommentReportOptionBean> ->
            val choices = options.flatMap { o ->
                if (o.reasons.isEmpty()) listOf(com.talvatro.tianju.network.bean.CommentReportChoice(o.reportType, 0, o.reportTypeLabel))
                else o.reasons.map { com.talvatro.tianju.network.bean.CommentReportChoice(o.reportType, it.value, it.label.ifBlank { o.reportTypeLabel }) }
            }
            choices.firstOrNull()?.selected = true
            actorLiveData.l(choices)
        }, { message: String -> app.util4.AppUtils.showToast(message) })
    }

    fun reportComment(param: com.talvatro.tianju.network.param.CommentReportParam) {
        c_2.H(this, { app.home.ApiClient.service.reportComment(param) }, { genreLiveData.l(true) }, { message: String ->
            app.util4.AppUtils.showToast(message)
            genreLiveData.l(false)
        })
    }

    // The episode player's observers (EpisodePlayerActivity.initData, read by EpisodePlayerCallback's kinds 4, 5, 6, 9, 0).
    // They are the live data that loadEpisodes, loadPagedSeries and loadSeriesDetail set.
    val unlockResult get() = likeLiveData
    val followResult get() = noticeLiveData
    val seriesDetail get() = messageLiveData
    val likeResult get() = statusLiveData
    val errorMessage = D_2<Int?>()

    // The comment panel (app.comment2): a new comment sets subscribeLiveData (as a reply's
    // follow-up does); a comment's replies, first page of 20, go to replyLiveData.
    fun publishComment(param: com.talvatro.tianju.network.param.PublishCommentParam) {
        c_2.G(this, { app.home.ApiClient.service.publishComment(param) }, ViewModelObserver(this, 21), MessageHandler.toastHandler9, RequestScope.Global)
    }

    fun getCommentReplyList(commentId: String) {
        c_2.H(this, { app.home.ApiClient.service.getCommentReplies(commentId, mapOf("pageNum" to 1, "pageSize" to 20)) }, { replyLiveData.l(it.rows) }, MessageHandler.toastHandler9)
    }

    // A tapped home banner is counted by the server; nothing is shown for the answer.
    fun selectSeries(bannerId: String) {
        c_2.H(this, { app.home.ApiClient.service.recordBannerClick(bannerId) }, { }, { })
    }
}
