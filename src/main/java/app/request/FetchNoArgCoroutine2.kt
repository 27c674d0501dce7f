/*
 * Fetches the payment channel groups; as a no-argument suspend function type, an instance can
 * stand in for a request lambda.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean
import app.home.ApiClient

class FetchNoArgCoroutine2 : suspend () -> BaseResponse<List<PaymentChannelGroupBean>> {
    override suspend operator fun invoke(): BaseResponse<List<PaymentChannelGroupBean>> = ApiClient.getApiService().getPaymentChannels()
}
