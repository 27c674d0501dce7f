/*
 * Looks up user info by the given string through the shared API service.
 */
package app.request

import app.home.ApiClient

suspend fun fetchUserInfoById(argument: String) = ApiClient.service().getUserInfoById(argument)
