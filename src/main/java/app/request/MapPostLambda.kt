/*
 * Passes the map unchanged to getPointsFlow and returns its suspended result.
 */
package app.request

import app.home.ApiClient

suspend fun mapPostLambda(map: HashMap<String, String>) = ApiClient.api.getPointsFlow(map)
