package app.request

import app.home.ApiClient

internal class MapRequestCall(private val map: HashMap<String, Any>) {
    /**
     * Passes map unchanged as the query for collected series, one page.
     */
    suspend operator fun invoke(): ApiResponse<PageData<MovieItem>> {
        return ApiClient.api().getCollectedSeries(map)
    }
}
