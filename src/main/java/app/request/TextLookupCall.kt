package app.request

import app.home.ApiClient

internal class TextLookupCall(private val text: String) {
    suspend operator fun invoke(): ApiResponse<Any> {
        // Looks up the config for text; the result is left untyped.
        return ApiClient.api().queryConfig(text)
    }
}
