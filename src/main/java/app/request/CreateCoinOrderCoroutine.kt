package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.CoinCreateOrderParam

/**
 * Sends coinId and quantity as given; no range check happens here.
 */
class CreateCoinOrderCoroutine(private val coinId: Long, private val quantity: Long) {
    suspend operator fun invoke() = ApiClient.getApiService()
        .createCoinOrder(CoinCreateOrderParam(coinId, quantity))
}
