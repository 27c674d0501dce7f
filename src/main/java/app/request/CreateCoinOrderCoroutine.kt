/*
 * Wraps one coin order creation call as a suspend function object, so it can be passed wherever a
 * no-argument suspend lambda returning the order response is expected.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import app.home.ApiClient
import com.talvatro.tianju.network.param.CoinCreateOrderParam

class CreateCoinOrderCoroutine(private val coinId: Long, private val quantity: Long) : suspend () -> BaseResponse<CoinCreateOrderBean> {
    override suspend operator fun invoke(): BaseResponse<CoinCreateOrderBean> = ApiClient.getApiService()
        .createCoinOrder(CoinCreateOrderParam(coinId, quantity))
}
