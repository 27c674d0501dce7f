/*
 * Suspends on the service's checkSmsCode call for the given query string.
 */
package app.request

import app.home.ApiClient

suspend fun stringRequestCoroutine(query: String) = ApiClient.service.checkSmsCode(query)
