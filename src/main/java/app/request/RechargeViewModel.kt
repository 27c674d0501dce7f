package app.request

import androidx.lifecycle.MutableLiveData
import app.home.ApiClient
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import kotlinx.coroutines.Job

class RechargeViewModel : BaseViewModel() {
    val loadingState = MutableLiveData<List<String>>()
    val errorState = MutableLiveData<Triple<RefreshState, String?, String?>>()
    val completeState = MutableLiveData<Boolean>()
    val resultState = MutableLiveData<List<Any>?>()
    val rechargeOrder = MutableLiveData<CoinRechargeOrderBean?>()
    val listState = MutableLiveData<List<String>>()
    val statusState = MutableLiveData<List<CoinPackageCategorySectionBean>>()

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
