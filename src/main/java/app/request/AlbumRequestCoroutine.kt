/*
 * Suspends on the service's getSeriesList call, passing the album id as the only map entry.
 */
package app.request

import app.home.ApiClient

suspend fun albumRequestCoroutine(albumId: String) = ApiClient.service.getSeriesList(hashMapOf("albumId" to albumId))
