/*
 * Fetches the banner list for one fixed topic as a no-argument suspend function over the shared
 * API client.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.BannerBean
import app.home.ApiClient

internal class BroadcastDramaCall : suspend () -> BaseResponse<List<BannerBean>> {
    private val topic = "broadcast_drama"
    override suspend operator fun invoke(): BaseResponse<List<BannerBean>> {
        return ApiClient.api().getBanners(topic)
    }
}
