package app.request

import app.home.ApiClient

internal class BatchRequestCall(private val list: ArrayList<Any>) {
    /**
     * Sends the whole list to deletePlayRecords in one suspending request.
     */
    suspend operator fun invoke(): ApiResponse<Unit> {
        return ApiClient.api().deletePlayRecords(list)
    }
}
