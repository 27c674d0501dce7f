package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class TextQueryCall(private val text: String) {
    /**
     * Deletes the comment identified by text; the response body stays untyped.
     */
    suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.api().deleteComment(text)
    }
}
