/*
 * Holds message live data and starts message requests through c_2.H or c_2.G. Each request gets a
 * success and a failure callback: ViewModelCallbacks, CallbackDispatcher or a MessageHandler, with
 * the number picking the kind. loadMessages keeps its Job in pendingJob, so a call made while that
 * load is still running is dropped.
 */
package app.request

import androidx.lifecycle.D_2
import app.diskcache.CallbackDispatcher
import app.home.ApiClient
import com.bumptech.glide.c_2
import com.talvatro.tianju.network.bean.BasePageResponse
import kotlinx.coroutines.Job

class MessageViewModel : BaseViewModel() {
    val messageLiveData = D_2<List<*>?>()
    val messageListLiveData = D_2<List<*>?>()
    val unreadLiveData = D_2<Int?>()
    val readLiveData = D_2<ApiResult<Int>?>()
    val deleteLiveData = D_2<ApiResult<Any?>?>()
    val sendLiveData = D_2<ApiResult<Any?>?>()
    val countLiveData = D_2<Int?>()
    val statusLiveData = D_2<ApiResult<Any?>?>()
    val pageLiveData = D_2<BasePageResponse<*>?>()
    val messageText = D_2<String?>()
    val doneEvent = D_2<Unit>()
    val errorEvent = D_2<String>()
    val secondDoneEvent = D_2<Unit>()
    val secondErrorEvent = D_2<String>()
    val loadErrorEvent = D_2<String>()
    var pendingJob: Job? = null

    fun loadMessages() {
        // A null or finished job lets a new load start; an active one returns at once, so two
        // loads never overlap.
        if (pendingJob?.isActive == true) return
        pendingJob = c_2.G(this, NoArgRequestCall(), ViewModelCallbacks(this, 0), MessageHandler.ignoreHandler7, RequestScope.None)
    }

    fun loadMessagePage(messageType: Int) {
        c_2.H(this, MarkMessageTypeReadSuspend(messageType), ViewModelCallbacks(this, 3), ViewModelCallbacks(this, 4))
    }

    fun markRead(messageId: String) {
        c_2.H(this, QueryByNameSuspend(messageId), CallbackDispatcher(3, this, messageId), ViewModelCallbacks(this, 5))
    }

    fun postMessage(map: HashMap<String, String>) {
        c_2.H(this, { ApiClient.api.getMyMessages(map) }, ViewModelCallbacks(this, 6), MessageHandler.ignoreHandler8)
    }

    // The creator notifications list (CreatorNotificationListActivity).

    /** One page of the signed-in user's messages: the page into pageLiveData, a failure into loadErrorEvent. */
    fun getMessageList(map: HashMap<String, String>) {
        // Makes the same request as postMessage with the same success kind 6; only the failure
        // side differs, ViewModelCallbacks kind 5 instead of an ignoring MessageHandler.
        c_2.H(this, { ApiClient.api.getMyMessages(map) }, ViewModelCallbacks(this, 6), ViewModelCallbacks(this, 5))
    }
}
