/*
 * Fetches the "broadcast_drama" column list from the shared API client, passing the view model's
 * session timestamp with the request.
 */
package app.request

import app.home.ApiClientProvider
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesListBeanX

suspend fun broadcastDramaLambda(DramaViewModel: DramaViewModel): BaseResponse<List<SeriesListBeanX>> {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getColumnList(
        "broadcast_drama",
        DramaViewModel.sessionTimestamp
    )
}
