package app.request

import app.home.ApiClient

/**
 * Each call fetches sign-in info again; nothing is cached between calls.
 */
class FetchServiceCoroutine {
    suspend operator fun invoke() = ApiClient.getApiService().getSignInInfo()
}
