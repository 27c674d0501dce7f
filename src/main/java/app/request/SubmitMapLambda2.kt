/*
 * Requests the following list through the API client with the given parameter map.
 */
package app.request

import app.home.ApiClientProvider

suspend fun submitMapLambda2(params: HashMap<String, Any>): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getMyFollowing(params)
}
