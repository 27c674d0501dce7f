package app.request

import app.home.ApiClient

internal class BroadcastDramaCall {
    /**
     * Fixed topic; every invoke requests banners for this topic only.
     */
    private val topic = "broadcast_drama"
    suspend operator fun invoke(): ApiResponse<ArrayList<Banner>> {
        return ApiClient.api().getBanners(topic)
    }
}
