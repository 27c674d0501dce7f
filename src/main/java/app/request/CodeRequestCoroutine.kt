/*
 * Suspends on the service's isFollowing call for the given query string.
 */
package app.request

import app.home.ApiClient

suspend fun codeRequestCoroutine(query: String) = ApiClient.service.isFollowing(query)
