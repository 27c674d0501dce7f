/*
 * Loads the feedback type list without parameters, in the list shape that FeedbackCallback kind 1
 * accepts.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.bean.FeedbackTypeBean

class NoArgCall {
    suspend fun invoke(): BaseResponse<List<FeedbackTypeBean>> = ApiClient.getApi().getFeedbackTypes()
}
