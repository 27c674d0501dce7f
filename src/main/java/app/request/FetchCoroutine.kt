/*
 * Suspending call that requests the coin package list.
 */
package app.request

import app.home.ApiClient

class FetchCoroutine {
    suspend operator fun invoke() = ApiClient.getApiService().getCoinPackages()
}
