package app.request

import app.home.ApiClientProvider

/**
 * The column name is fixed; only the session timestamp comes from the model.
 */
suspend fun broadcastDramaLambda(DramaViewModel: DramaViewModel): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getColumnList(
        "broadcast_drama",
        DramaViewModel.sessionTimestamp
    )
}
