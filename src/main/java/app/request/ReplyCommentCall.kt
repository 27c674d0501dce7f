/*
 * A suspend function value that posts a comment reply with the stored param through ApiClient's
 * API and returns the raw response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.ReplyCommentParam

class ReplyCommentCall(private val param: ReplyCommentParam) : suspend () -> BaseResponse<Any> {
    override suspend fun invoke(): BaseResponse<Any> = ApiClient.getApi().replyComment(param)
}
