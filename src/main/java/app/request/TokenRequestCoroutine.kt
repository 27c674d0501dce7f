/*
 * Suspends on the service's recordBannerClick call, passing the token string through.
 */
package app.request

import app.home.ApiClient

suspend fun tokenRequestCoroutine(token: String) = ApiClient.service.recordBannerClick(token)
