/*
 * Wraps one comment-report request: invoke sends the stored param through ApiClient's API and
 * returns the response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.CommentReportParam

class CommentReportCall(private val param: CommentReportParam) {
    suspend fun invoke(): BaseResponse<Any> = ApiClient.getApi().reportComment(param)
}
