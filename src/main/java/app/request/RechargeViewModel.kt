package app.request

import androidx.lifecycle.D_2
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import kotlinx.coroutines.Job

class RechargeViewModel : BaseViewModel() {
    val loadingState = D_2<List<*>>()
    val errorState = D_2<String>()
    val completeState = D_2<List<*>>()
    val resultState = D_2<CoinCreateOrderBean?>()
    val rechargeOrder = D_2<CoinRechargeOrderBean?>()
    val listState = D_2<BasePageResponse<*>?>()
    val statusState = D_2<BasePageResponse<*>?>()

    /**
     * Returns whether polling should go on. A thrown error, a non-200 code or a missing order all
     * mean keep polling.
     */
    suspend fun checkRechargeStatus(orderId: Long): Boolean {
        val response = try {
            ApiClient.service().getRechargeOrder(orderId)
        } catch (e: Throwable) {
            null
        }
        if (response != null && response.code == 200) {
            val order = response.data
            if (order != null) {
                // postValue works from any thread, whatever dispatcher the poll runs on.
                rechargeOrder.postValue(order)
                // Keep polling only while the order status is 0
                return order.orderStatus == 0
            }
        }
        return true
    }

    var pollJob: Job? = null

    override fun onCleared() {
        // Stops any running poll once the view model is cleared.
        pollJob?.cancel()
        pollJob = null
    }
}
