/*
 * Requests the followers list through the API client, passing the parameter map unchanged.
 */
package app.request

import app.home.ApiClientProvider

suspend fun fetchMapLambda(params: HashMap<String, Any>): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getMyFollowers(params)
}
