package app.request

import androidx.lifecycle.D_2
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.diskcache.CallbackDispatcher
import app.home.ApiClientProvider
import app.util4.AppUtils
import java.io.File
import java.util.Locale
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Each LiveData-style field carries one request's result; upload, config and default loading all
 * report through observer cases.
 */
class CreatorViewModel : BaseViewModel() {

    val seriesList = D_2<Any?>()

    val listResult = D_2<Any?>()

    val pageResult = D_2<Any?>()

    val errorMessage = D_2<Any?>()

    init {
        // Created once and never kept.
        D_2<Any?>()
    }

    val creatorApplication = D_2<Any?>()

    val revenueData = D_2<Any?>()

    val statusResult = D_2<Any?>()

    val loadingState = D_2<Any?>()

    val uploadProgress = D_2<Any?>()

    val uploadResult = D_2<Any?>()

    val draftList = D_2<Any?>()

    val detailResult = D_2<Any?>()

    val commentList = D_2<Any?>()

    val followState = D_2<Any?>()

    val reviewResult = D_2<Any?>()

    val incomeResult = D_2<Any?>()

    val withdrawState = D_2<Any?>()

    val configValue = D_2<ConfigValue>()

    val listData = D_2<Any?>()

    val pageEvent = D_2<Any?>()

    val progress = D_2<Any?>()

    val errorEvent = D_2<Unit>()

    val secondListResult = D_2<Any?>()

    val submitResult = D_2<Boolean>()

    /** The signed-in user's creator application, under the name the mine tab reads. */
    val loadV1Data get() = creatorApplication

    /** Loads the signed-in user's creator application into [creatorApplication]. */
    fun refresh() {
        com.bumptech.glide.c_2.H(this, { ApiClientProvider.get().getCreatorApplication() }, ResultObserver2(this, 3), ResultObserver2(this, 2))
    }

    fun loadDefaults() {
        com.bumptech.glide.c_2.H(this, { fetchCurrentSuspend() }, ShopResultObserver(this, 4), MessageHandler.ignoreHandler0)
    }

    fun loadConfig(configKey: String) {
        com.bumptech.glide.c_2.H(this, TextLookupCall(configKey), ShopResultObserver(this, 9), ShopResultObserver(this, 10))
    }

    fun updateConfig(configKey: String) {
        com.bumptech.glide.c_2.H(this, { fetchString(configKey) }, CallbackDispatcher(2, this, configKey), ToastCallback.MESSAGE_TOAST)
    }

    fun uploadFile(filePath: String) {
        val file = File(filePath)
        val name = file.name
        val dotIndex = name.lastIndexOf(".")
        var mimetype: String? = "*/*"
        if (dotIndex >= 0) {
            // The extension keeps its dot and is lowercased, so "clip.MP4" gives ".mp4" for the
            // table match.
            val extension = name.substring(dotIndex, name.length).lowercase(Locale.getDefault())
            if (extension != "") {
                // Look up the MIME type by extension; the last matching entry wins.
                for (i in 0 until 63) {
                    val table = AppUtils.mimeTypes
                    if (extension == table[i][0]) {
                        mimetype = table[i][1]
                    }
                }
            }
        }
        val md = mimetype?.toMediaTypeOrNull()
        val requestBody = file.asRequestBody(md)

        val fileName: String? = file.name
        val sb = StringBuilder("form-data; name=")
        com.bumptech.glide.c_2.b(sb, "file")
        // The filename part is added only when a name exists; otherwise only the field name is
        // sent.
        if (fileName != null) {
            sb.append("; filename=")
            com.bumptech.glide.c_2.b(sb, fileName)
        }
        val contentDisposition = sb.toString()

        val builder = Headers.Builder()
        builder.addUnsafeNonAscii("Content-Disposition", contentDisposition)
        val formBody = builder.build()
        // A part's own headers may not set Content-Type or Content-Length; either one throws
        // IllegalArgumentException.
        if (formBody["Content-Type"] != null) {
            throw IllegalArgumentException("Unexpected header: Content-Type".toString())
        }
        if (formBody["Content-Length"] != null) {
            throw IllegalArgumentException("Unexpected header: Content-Length".toString())
        }
        val requestData = MultipartBody.Part.create(formBody, requestBody)

        // The client is looked up when the call runs, so it reuses the request data built above.
        com.bumptech.glide.c_2.H(
            this,
            { ApiClientProvider.get().uploadFile(requestData) },
            ShopResultObserver(this, 13),
            ShopResultObserver(this, 14)
        )
    }

    // The names CreatorApplyStatusActivity uses for the application status.

    /** The signed-in user's creator application, as [refresh] loads it. */
    val applyStatus get() = creatorApplication

    /** Loads the creator application into [applyStatus]. */
    fun loadStatus() = refresh()

    // Week update (WeekUpdateActivity): the dates that have updates, on weekDates.
    val weekDates = D_2<List<com.talvatro.tianju.network.bean.WeekUpdateDateBean>?>()

    fun fetchWeekUpdate() {
        com.bumptech.glide.c_2.H(this, ::fetchSuspend, { weekDates.l(it) }, MessageHandler.toastHandler0)
    }

    // ---- Episode downloads (app.download2) ----

    /** Asks for the play auth of [videoId]: [onSuccess] gets the GetPlayAuthBean, [onError] the message. */
    fun requestVideoAuth(videoId: String, onSuccess: (Any?) -> Unit, onError: (Any?) -> Unit) {
        com.bumptech.glide.c_2.H(this, { StringRequestCall2(videoId)() }, onSuccess, onError)
    }

    // The creator centre's names (CreatorCenterActivity).

    /** The revenue summary that GetHomeDataCall loads (ResultObserver2 case 5). */
    val summaryData get() = revenueData

    /** One page of revenue details (ResultObserver2 case 1). */
    val revenueDetailData get() = pageResult

    /** A failed revenue request (ResultObserver2 case 2). */
    val revenueErrorData get() = errorEvent

    /** The time ranges the revenue can be filtered by. */
    val dataScopeData = D_2<List<com.talvatro.tianju.network.bean.CreatorDataScopeBean>>()

    /** Loads the time ranges into [dataScopeData] (empty when the request fails). */
    fun loadDataScopes() {
        viewModelScope.launch { dataScopeData.l(com.talvatro.tianju.network.CreatorRepository.getDataScopes()) }
    }

    /**
     * Sends the creator application (CreatorApplyActivity): the type index goes as gender, the
     * works joined by commas as workLink. [submitResult] hears true, or false after a toast.
     */
    fun submitApply(name: String, typeIndex: Int, qq: String, wechat: String, positioning: String, works: List<String>) {
        val param = com.talvatro.tianju.network.param.CreatorApplyParam(
            name, typeIndex.toString(), positioning, works.joinToString(","), qq, wechat, ""
        )
        com.bumptech.glide.c_2.H(this, { ApiClientProvider.get().applyCreator(param) }, ResultObserver2(this, 6), ResultObserver2(this, 7))
    }
}
