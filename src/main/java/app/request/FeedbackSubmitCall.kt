package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.FeedbackSubmitParam

class FeedbackSubmitCall(private val param: FeedbackSubmitParam) {
    /**
     * A new request is sent on every invoke with the same param.
     */
    suspend fun invoke(): FeedbackSubmitResponse = ApiClient.getApi().submitFeedback(param)
}
