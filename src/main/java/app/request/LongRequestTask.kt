/*
 * Passes a Long argument to the service call that records a popup click.
 */
package app.request

import app.home.ApiClient

suspend fun recordPopupClick(argument: Long) = ApiClient.service().recordPopupClick(argument)
