/*
 * Captures an id and, when invoked, fetches the feedback detail with that id as a
 * FeedbackDetailBean response.
 */
package app.request

import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class GetTokenCall(private val id: String) : suspend () -> BaseResponse<FeedbackDetailBean> {

    override suspend operator fun invoke(): BaseResponse<FeedbackDetailBean> = ApiClient.service().getFeedbackDetail(id)

}
