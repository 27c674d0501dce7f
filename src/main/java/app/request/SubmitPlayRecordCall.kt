package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.PlayRecordParam

class SubmitPlayRecordCall(private val param: PlayRecordParam) {

    /**
     * param is passed to recordPlay on every invoke.
     */
    suspend operator fun invoke() = ApiClient.service().recordPlay(param)

}
