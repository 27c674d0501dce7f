package app.request

import androidx.lifecycle.D_2
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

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

    // The recharge screen's names (CoinRechargeActivity and its observers).

    /** The coin packages, as the package request posts them. */
    val balanceData get() = loadingState

    /** The recharge notes text, as the notes request posts it. */
    val checkData get() = errorState

    /** The order being polled. */
    val orderData get() = rechargeOrder

    /** The running order poll. */
    var pollTask: Job?
        get() = pollJob
        set(value) {
            pollJob = value
        }

    /** Loads the coin packages into [balanceData]. */
    fun fetchData() {
        com.bumptech.glide.c_2.H(this, { FetchCoroutine()() }, ResultDispatchAction(this, 3), ToastMessageHandler(0))
    }

    /** Loads the recharge notes into [checkData]. */
    fun refreshRechargeRemark() {
        com.bumptech.glide.c_2.H(this, { FetchRechargeRemarkCoroutine()() }, ResultDispatchAction(this, 5), ToastMessageHandler(0))
    }

    /** Polls order [orderId] every 2 s until it is no longer pending; a new poll replaces the old one. */
    fun startPollingOrderStatus(orderId: Long) {
        pollJob?.cancel()
        pollJob = viewModelScope.launch { pollLoopSuspend(this, this@RechargeViewModel, orderId) }
    }
}
