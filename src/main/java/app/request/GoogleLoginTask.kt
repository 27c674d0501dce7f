/*
 * Suspends while the shared API service performs a Google login request.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.GoogleLoginParam

suspend fun loginWithGoogle(googleLoginParam: GoogleLoginParam) =
    ApiClient.service().loginWithGoogle(googleLoginParam)
