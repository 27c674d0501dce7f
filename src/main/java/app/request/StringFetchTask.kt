/*
 * Passes a string argument to the service's config query and returns its result.
 */
package app.request

import app.home.ApiClient

suspend fun fetchString(argument: String) = ApiClient.service().queryConfig(argument)
