package app.request

import app.home.ApiClient

internal class TextRequestCall(private val text: String) {
    /**
     * Likes the comment identified by text; the response body stays untyped.
     */
    suspend operator fun invoke(): ApiResponse<Any> {
        return ApiClient.api().likeComment(text)
    }
}
