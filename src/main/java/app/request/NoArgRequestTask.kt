/*
 * Suspends while the shared API service fetches report options, taking no arguments.
 */
package app.request

import app.home.ApiClient

suspend fun fetchReportOptions() = ApiClient.service().getReportOptions()
