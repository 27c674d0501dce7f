/*
 * Submits the stored feedback param through ApiClient's API when invoke runs and returns the
 * server response unchanged.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.FeedbackSubmitParam

class FeedbackSubmitCall(private val param: FeedbackSubmitParam) {
    suspend fun invoke(): BaseResponse<Any> = ApiClient.getApi().submitFeedback(param)
}
