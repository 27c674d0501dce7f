/*
 * Looks up a configuration value by the held text key and returns it as a string response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class TextLookupCall(private val text: String) : suspend () -> BaseResponse<String> {
    override suspend operator fun invoke(): BaseResponse<String> {
        return ApiClient.api().queryConfig(text)
    }
}
