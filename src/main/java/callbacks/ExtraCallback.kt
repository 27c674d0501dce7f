package callbacks

import com.talvatro.tianju.network.bean.CoinRechargeOrderBean

/**
 * Fills the property map of an analytics event from [data]; [kind] picks the event. Kind 11 (and
 * any other) is a paid coin recharge order.
 */
class ExtraCallback(
    val data: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val map = value as MutableMap<String, Any?>
        val order = data as CoinRechargeOrderBean
        map["order_no"] = order.orderNo
        map["product_id"] = order.productId
        map["product_name"] = order.productName
        map["gold_amount"] = order.goldAmount
        map["cash_amount"] = order.cashAmount
        map["cash_type"] = order.cashType
        map["pay_type"] = order.payType
        return Unit
    }
}
