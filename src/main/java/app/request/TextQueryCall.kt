/*
 * Deletes the comment identified by the held text when invoked, returning the raw API response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class TextQueryCall(private val text: String) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.api().deleteComment(text)
    }
}
