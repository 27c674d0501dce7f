/*
 * Packages the popup-list request as a no-argument suspend function that returns the API response
 * unchanged.
 */
package app.request

import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class DefaultRequestCall : suspend () -> BaseResponse<List<PopupBean>> {
    override suspend operator fun invoke(): BaseResponse<List<PopupBean>> {
        return ApiClient.api().getPopups()
    }
}
