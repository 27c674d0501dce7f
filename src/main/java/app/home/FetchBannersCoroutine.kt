/*
 * Requests the banner list from the API service, always passing the fixed argument "manju".
 */
package app.home

suspend fun fetchBanners() =
    ApiClient.service().getBanners("manju")
