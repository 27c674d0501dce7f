package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.FeedbackReplyParam

class FeedbackReplyCall(private val param: FeedbackReplyParam) {
    /**
     * Suspends until the reply is posted; thrown errors reach the caller.
     */
    suspend fun invoke(): FeedbackReplyResponse = ApiClient.getApi().replyFeedback(param)
}
