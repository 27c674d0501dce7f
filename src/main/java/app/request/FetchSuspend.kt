/*
 * Requests the week update dates from the shared service without arguments.
 */
package app.request

import app.home.ApiClient

suspend fun fetchSuspend() =
    ApiClient.service().getWeekUpdateDates()
