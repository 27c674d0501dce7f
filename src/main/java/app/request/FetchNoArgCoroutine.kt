package app.request

import app.home.ApiClient

/**
 * Each call fetches the sign-in task list again, with no caching.
 */
class FetchNoArgCoroutine {
    suspend operator fun invoke() = ApiClient.getApiService().getSignInTasks()
}
