/*
 * Suspends while the shared API service performs a login with the given parameter.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.LoginParam

suspend fun login(loginParam: LoginParam) = ApiClient.service().login(loginParam)
