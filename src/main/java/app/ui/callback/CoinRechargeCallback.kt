/*
 * Updates the coin recharge screen from one callback whose mode picks the job. Mode 0 shows the
 * balance and avatar, mode 1 fills the recharge option list, mode 2 shows the remark, and mode 3
 * reacts to an order status. Any other mode starts polling an order id. Each mode casts data to
 * its own expected type, so data of the wrong type throws ClassCastException.
 */
package app.ui.callback

import android.view.View

import androidx.core.text.HtmlCompat

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.CoinRechargeActivity

import java.math.BigDecimal
import java.math.BigInteger

import app.util4.AppUtils
import app.util4.ImageLoader
import app.ui.SortingComparator
import app.request.AccountViewModel
import analytics.Analytics
import callbacks.ExtraCallback

/**
 * Callbacks of the coin recharge page: user info, recharge options,
 * recharge remark, order status and order polling.
 */
class CoinRechargeCallback(private val activity: CoinRechargeActivity, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                val user = data as UserInfoBean
                val binding = activity.binding
                // Null or unparseable balances show "0". Zero of any scale also shows "0", not for
                // example "0.00". Other values drop trailing zeros and print without exponent, so
                // "100.00" becomes 1E+2 and then "100", and "12.50" becomes "12.5".
                binding.firstTextView.text = user.coinsBalance?.trim()?.toBigDecimalOrNull()
                    ?.let { if (it.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else it.stripTrailingZeros() }
                    ?.toPlainString() ?: "0"
                ImageLoader.loadDefaultCover(activity, binding.ivAvatar, user.avatar)
            }

            1 -> {
                val rechargeData = data as List<*>
                // The list is sorted with comparator 17 before it reaches the adapter.
                val list = rechargeData.sortedWith(SortingComparator(17))
                // The selection is reset to the first row before the items are replaced. On an
                // empty list this index points at no row.
                activity.getAdapter().selectedPosition = 0
                activity.getAdapter().setItems(list)
                val isEmpty = list.isEmpty()
                // An empty list shows secondTextView and hides containerView. A non-empty list
                // does the opposite.
                activity.binding.secondTextView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                activity.binding.containerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
            }

            2 -> {
                val remark = data as String
                // Blank remarks clear the text. Others are parsed as compact HTML, and if parsing
                // throws, the raw string is shown instead.
                activity.binding.thirdTextView.text = try {
                    if (remark.isBlank()) "" else HtmlCompat.fromHtml(remark, HtmlCompat.FROM_HTML_MODE_COMPACT)
                } catch (_: Exception) {
                    remark
                }
            }

            3 -> {
                val order = data as CoinRechargeOrderBean
                val status = order.orderStatus
                // Statuses 2, 4 and 5 each show their own toast, and 6 and 7 share one. Status 1
                // is handled in the final else. Any other status, such as 3, does nothing.
                if (status != 1) {
                    if (status != 2) {
                        if (status != 4) {
                            if (status != 5) {
                                if (status == 6 || status == 7) {
                                    AppUtils.showToast(activity.getString(R.string.dialog_title))
                                }
                            } else {
                                AppUtils.showToast(activity.getString(R.string.dialog_coin_item_desc_3))
                            }
                        } else {
                            AppUtils.showToast(activity.getString(R.string.dialog_coin_item_desc_2))
                        }
                    } else {
                        AppUtils.showToast(activity.getString(R.string.dialog_coin_item_desc_4))
                    }
                } else {
                    // On success, the code logs the event, refreshes the account, reloads the data
                    // and the remark, then shows a toast.
                    Analytics.logEvent("RechargePaySuccess", ExtraCallback(order, 11))
                    AccountViewModel.refreshDefault(activity.accountViewModel)
                    activity.getViewModel().fetchData()
                    activity.getViewModel().refreshRechargeRemark()
                    AppUtils.showToast(activity.getString(R.string.dialog_title_unlock))
                }
            }

            else -> {
                // Any Number is accepted and truncated to Long. Zero or negative ids never start
                // polling.
                val orderId = (data as Number).toLong()
                if (orderId > 0) activity.getViewModel().startPollingOrderStatus(orderId)
            }
        }
    }
}
