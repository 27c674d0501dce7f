/*
 * Suspends on the service's deleteAccount call and returns its response as is.
 */
package app.request

import app.home.ApiClient

suspend fun downloadLoadBlock() = ApiClient.service.deleteAccount()
