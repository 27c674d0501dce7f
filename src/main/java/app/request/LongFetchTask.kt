/*
 * Passes a Long argument to the service call that records a popup show.
 */
package app.request

import app.home.ApiClient

suspend fun recordPopupShow(argument: Long) = ApiClient.service().recordPopupShow(argument)
