/*
 * Fetches the request's series details and returns the response payload, throwing
 * IllegalStateException with the server message for any code other than 200.
 */
package app.playback

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

internal suspend fun SeriesDataLambda(request: PlaybackState): Any? {
    val api = ApiClient.service()
    val response = api.getSeriesDetail(request.seriesId) as BaseResponse
    if (response.code != 200) {
        val msg = response.msg
        throw IllegalStateException(msg.toString())
    }
    return response.data
}
