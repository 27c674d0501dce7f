/*
 * Holds a feedback reply param as a suspend function value; invoking it posts the reply through
 * ApiClient's API and returns the response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.FeedbackReplyParam

class FeedbackReplyCall(private val param: FeedbackReplyParam) : suspend () -> BaseResponse<Any> {
    override suspend fun invoke(): BaseResponse<Any> = ApiClient.getApi().replyFeedback(param)
}
