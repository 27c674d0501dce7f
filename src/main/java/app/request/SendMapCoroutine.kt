/*
 * Requests the recharge orders with the map passed to the call, as a no-argument suspend function
 * returning the wrapped paged response.
 */
package app.request

import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.BasePageResponse
import app.home.ApiClient
import java.util.HashMap

class SendMapCoroutine(private val map: HashMap<String, Any?>) : suspend () -> BaseResponse<BasePageResponse<CoinRechargeOrderBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<CoinRechargeOrderBean>> = ApiClient.getApiService().getMyRechargeOrders(map)
}
