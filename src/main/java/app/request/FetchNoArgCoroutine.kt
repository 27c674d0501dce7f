/*
 * Fetches the sign-in task list; implementing the suspend function type lets an instance be passed
 * as a request block.
 */
package app.request

import com.talvatro.tianju.network.bean.SignInTaskBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class FetchNoArgCoroutine : suspend () -> BaseResponse<List<SignInTaskBean>> {
    override suspend operator fun invoke(): BaseResponse<List<SignInTaskBean>> = ApiClient.getApiService().getSignInTasks()
}
