/*
 * Fetches the column list for the query string, always passing the fixed argument "manju".
 */
package app.home

suspend fun loadQuery(query: String) =
    ApiClient.service().getColumnList("manju", query)
