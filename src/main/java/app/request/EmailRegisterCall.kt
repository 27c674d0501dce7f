package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.EmailRegisterParam

internal class EmailRegisterCall(private val param: EmailRegisterParam) {
    suspend operator fun invoke(): ApiResponse<Unit> {
        // The second registerWithEmail argument is always null here; only param varies.
        return ApiClient.api().registerWithEmail(param, null)
    }
}
