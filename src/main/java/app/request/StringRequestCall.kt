package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class StringRequestCall(private val path: String) : suspend () -> BaseResponse {
    override suspend operator fun invoke(): BaseResponse {
        // The path is passed as given to the collect toggle call.
        return ApiClient.service().toggleCollect(this.path)
    }
}
