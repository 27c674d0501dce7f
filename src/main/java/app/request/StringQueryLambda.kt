/*
 * Redeems a CD key through the API client and returns the untyped result.
 */
package app.request

import app.home.ApiClientProvider

suspend fun stringQueryLambda(wrapped: String): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.redeemCdKey(wrapped)
}
