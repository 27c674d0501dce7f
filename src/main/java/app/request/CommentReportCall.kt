package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.CommentReportParam

class CommentReportCall(private val param: CommentReportParam) {
    /**
     * Response body is an untyped map; callers must check the keys themselves.
     */
    suspend fun invoke(): ApiResponse<Map<String, Any?>> = ApiClient.getApi().reportComment(param)
}
