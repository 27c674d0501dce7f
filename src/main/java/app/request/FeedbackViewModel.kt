package app.request

import androidx.lifecycle.D_2
import app.home.ApiClient
import com.bumptech.glide.c_2
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackMyBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.param.FeedbackSubmitParam

/**
 * Feedback screens' requests: the types to choose from, submitting, the user's own feedback list
 * and one feedback's thread. Results arrive through [FeedbackCallback].
 */
class FeedbackViewModel : BaseViewModel() {
    val detailLiveData = D_2<FeedbackDetailBean?>()
    val messageLiveData = D_2<String>()
    val typeList = D_2<List<FeedbackTypeBean>>()
    val listLiveData = D_2<BaseResponse<List<FeedbackMyBean>>>()
    val errorLiveData = D_2<String>()
    val submitResult = D_2<Boolean>()
    val replyResult = D_2<Boolean>()

    fun loadFeedbackTypes() {
        c_2.H(this, { ApiClient.api.getFeedbackTypes() }, FeedbackCallback(this, 1), MessageHandler.ignoreHandler0)
    }

    fun loadTypes() = loadFeedbackTypes()

    /** The list screen's first load: the types, which name each row's kind. */
    fun loadInitialData() = loadFeedbackTypes()

    fun submit(param: FeedbackSubmitParam) {
        c_2.G(this, { FeedbackSubmitCall(param).invoke() }, FeedbackCallback(this, 5), FeedbackCallback(this, 6), RequestScope.Global)
    }

    fun submitFeedback(param: FeedbackSubmitParam) = submit(param)

    fun loadMyFeedbackList(params: HashMap<String, String>) {
        c_2.H(this, { ApiClient.api.getMyFeedback(params) }, FeedbackCallback(this, 2), { msg: String -> errorLiveData.l(msg) })
    }

    /** Shows the shared loading indicator until a Global request ends it. */
    fun showLoading() = loadingLiveData.l(true)
}
