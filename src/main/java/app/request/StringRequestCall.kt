/*
 * Toggles the collected state of the series named by path and returns the interaction result, the
 * type that SeriesResultHandler's fallback branch unpacks.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesInteractionResult
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class StringRequestCall(private val path: String) : suspend () -> BaseResponse<SeriesInteractionResult> {
    override suspend operator fun invoke(): BaseResponse<SeriesInteractionResult> {
        return ApiClient.service().toggleCollect(this.path)
    }
}
