/*
 * Suspends while the shared API service fetches splash images, taking no arguments.
 */
package app.request

import app.home.ApiClient

suspend fun fetchSplashImages() = ApiClient.service().getSplashImages()
