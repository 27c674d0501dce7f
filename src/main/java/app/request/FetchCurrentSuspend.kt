/*
 * Requests the locale list from the shared service, with no arguments.
 */
package app.request

import app.home.ApiClient

suspend fun fetchCurrentSuspend() = ApiClient.service().getLocales()
