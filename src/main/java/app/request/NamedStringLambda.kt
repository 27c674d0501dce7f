/*
 * Queries a CD key through the API client and returns the raw result.
 */
package app.request

import app.home.ApiClientProvider

suspend fun namedStringLambda(wrapped: String): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.queryCdKey(wrapped)
}
