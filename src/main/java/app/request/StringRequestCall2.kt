/*
 * Requests play authorization for the held string when invoked, returning the API response with
 * its GetPlayAuthBean payload.
 */
package app.request

import com.talvatro.tianju.network.bean.GetPlayAuthBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class StringRequestCall2(private val value: String) {
    suspend operator fun invoke(): BaseResponse<GetPlayAuthBean> {
        return ApiClient.api().getPlayAuth(value)
    }
}
