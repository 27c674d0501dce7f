/*
 * Passes the given code to the service's checkEmailCode call, returning its response.
 */
package app.request

import app.home.ApiClient

suspend fun fetchByKeySuspend(inviteCode: String) = ApiClient.service().checkEmailCode(inviteCode)
