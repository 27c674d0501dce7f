/*
 * Suspends while the shared API service fetches the current user's info.
 */
package app.request

import app.home.ApiClient

suspend fun fetchLatest() = ApiClient.service().getUserInfo()
