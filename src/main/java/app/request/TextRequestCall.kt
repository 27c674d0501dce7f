/*
 * Likes the comment identified by the held text, returning a response whose payload is an integer.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class TextRequestCall(private val text: String) : suspend () -> BaseResponse<Int> {
    override suspend operator fun invoke(): BaseResponse<Int> {
        return ApiClient.api().likeComment(text)
    }
}
