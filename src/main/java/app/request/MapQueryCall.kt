package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse

/**
 * Passes the map to the series list call unchanged, so keys and values must already be in request
 * form.
 */
class MapQueryCall(private val map: java.util.HashMap<String, Any>) : suspend () -> BasePageResponse {
    override suspend operator fun invoke(): BasePageResponse {
        return ApiClient.service().getSeriesList(map)
    }
}
