package app.request

import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class DefaultRequestCall {
    /**
     * Takes no arguments; each invoke fetches the popup configuration list again.
     */
    suspend operator fun invoke(): BaseResponse<List<PopupBean>> {
        return ApiClient.api().getPopups()
    }
}
