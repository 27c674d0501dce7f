package request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SplashImageBean

/**
 * A request that a screen hands to c_2.H. Kind 1 (the splash) fetches the splash images; [arg] is
 * the request's argument, none for kind 1.
 */
class DismissAction(private val kind: Int, private val arg: Any?) : suspend () -> BaseResponse<List<SplashImageBean>> {

    override suspend fun invoke(): BaseResponse<List<SplashImageBean>> = when (kind) {
        else -> ApiClient.api().getSplashImages()
    }
}
