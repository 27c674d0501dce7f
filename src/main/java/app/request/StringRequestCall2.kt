package app.request

import app.home.ApiClient

internal class StringRequestCall2(private val value: String) {
    /**
     * Returns the PlayAuthData response for value; must run inside a coroutine.
     */
    suspend operator fun invoke(): ApiResponse<PlayAuthData> {
        return ApiClient.api().getPlayAuth(value)
    }
}
