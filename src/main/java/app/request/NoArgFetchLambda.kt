/*
 * Fetches the data scopes from the API client and returns the untyped result.
 */
package app.request

import app.home.ApiClientProvider

suspend fun noArgFetchLambda(): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getDataScopes()
}
