/*
 * Reshapes a raw callback result for the consumer its integer mode selects, swapping a null list
 * or page for an empty one.
 */
package app.request

import app.ui.SortingComparator
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse

class CallbackAdapter(private val mode:Int, private val callback: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(itemList: Any?) {
        when(mode) {
            0 -> callback((itemList as List<Any>?).orEmpty().sortedWith(SortingComparator(12)))
            1 -> callback(itemList as BasePageResponse<Any>? ?: BasePageResponse<Any>(0, emptyList()))
            2 -> callback(itemList as BasePageResponse<Any>? ?: BasePageResponse<Any>(0, emptyList()))
            3 -> callback(true)
            else -> {
                // Any other mode reads the input as a failure message: null throws, while blank
                // text such as "" skips the toast and still reports false.
                val result = itemList as String
                if (result.isNotBlank()) AppUtils.showToast(result)
                callback(false)
            }
        }
    }
}
