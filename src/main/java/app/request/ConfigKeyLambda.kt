/*
 * Looks up the filter index for a config key through the API client.
 */
package app.request

import app.home.ApiClientProvider

suspend fun configKeyLambda(configKey: String): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getFilterIndex(configKey)
}
