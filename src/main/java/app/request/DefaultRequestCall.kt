package app.request

import app.home.ApiClient

internal class DefaultRequestCall {
    /**
     * Takes no arguments; each invoke fetches the popup configuration list again.
     */
    suspend operator fun invoke(): ApiResponse<List<PopupConfig>> {
        return ApiClient.api().getPopups()
    }
}
