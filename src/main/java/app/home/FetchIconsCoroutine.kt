/*
 * Requests the home icons from the API service, always passing the fixed argument "manju".
 */
package app.home

suspend fun fetchIcons() =
    ApiClient.service().getHomeIcons("manju")
