/*
 * Suspends on the service's emailLogin call with the given parameter object.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.EmailLoginParam

suspend fun emailLoginCoroutine(loginParam: EmailLoginParam) = ApiClient.service.emailLogin(loginParam)
