package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.CreatorApplyParam

class ApplyCreatorCall(private val param: CreatorApplyParam) {

    /**
     * param is passed to applyCreator on every invoke.
     */
    suspend operator fun invoke() = ApiClient.service().applyCreator(param)

}
