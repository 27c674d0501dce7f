/*
 * Fills the given mutable map according to kind. Kind 0 reads page name, title and an extras map,
 * handled as in the page-stay builder but without a duration. Any other kind reads a recharge
 * dialog's coin package, an order bean and a payment channel; the package id and order id are
 * written as strings. Values of the wrong types throw ClassCastException.
 */
package app.tracking.events

import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.PaymentChannelBean
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog

class PageTrackLambda(
    private val pageName: Any?,
    private val pageTitle: Any?,
    private val extras: Any?,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        (p1 as MutableMap<String, Any?>).apply {
            when (kind) {
                0 -> {
                    put("page_name", pageName as String?)
                    put("page_title", (pageTitle as String?)?.takeIf { !it.isBlank() })
                    (extras as Map<String, Any?>).forEach { (k, v) -> put(k, v) }
                }
                else -> {
                    val dialog = pageName as CoinRechargePayDialog
                    put("recharge_package_id", "${dialog.coinPackage.coinId}")
                    val coinPackage = dialog.coinPackage
                    put("coin_amount", coinPackage.totalCoinAmount)
                    put("pay_amount", coinPackage.price)
                    put("order_no", "${(pageTitle as CoinCreateOrderBean).orderId}")
                    put("pay_method", (extras as PaymentChannelBean).channelName)
                }
            }
        }
        return Unit
    }
}
