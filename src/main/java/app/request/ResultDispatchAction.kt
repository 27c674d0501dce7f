/*
 * Routes one callback value into a RechargeViewModel state chosen by the type code: 0 is the order
 * result, 1 and 3 are lists, 2 and 4 are paged responses, and any other code is an error message.
 */
package app.request

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinCreateOrderBean

class ResultDispatchAction(private val target: RechargeViewModel, private val type: Int) :
    (Any?) -> Unit {
    /**
     * A null list becomes an empty list and a null error becomes an empty string; a value whose
     * type does not match its code throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (type) {
            0 -> target.resultState.setValue(value as CoinCreateOrderBean?)
            1 -> target.completeState.setValue((value as List<*>?) ?: emptyList<Any?>())
            2 -> target.listState.setValue(value as BasePageResponse<*>?)
            3 -> target.loadingState.setValue((value as List<*>?) ?: emptyList<Any?>())
            4 -> target.statusState.setValue(value as BasePageResponse<*>?)
            else -> target.errorState.setValue((value as String?) ?: "")
        }
    }
}
