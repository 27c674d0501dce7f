/*
 * Requests home icons for the given string from the shared API service.
 */
package app.request

import app.home.ApiClient

suspend fun fetchHomeIcons(argument: String) = ApiClient.service().getHomeIcons(argument)
