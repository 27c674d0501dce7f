/*
 * Calls logout on the shared API client and returns its untyped result.
 */
package app.request

import app.home.ApiClientProvider

suspend fun fetchDefaultLambda(): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.logout()
}
