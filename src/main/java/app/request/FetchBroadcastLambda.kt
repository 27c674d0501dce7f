/*
 * Suspends on the API client's doSignIn call and returns its result.
 */
package app.request

import app.home.ApiClient

suspend fun fetchBroadcast() = ApiClient.api.doSignIn()
