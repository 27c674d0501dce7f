/*
 * Binds one coin recharge order row in a paged list: a localized status, a time, and the channel,
 * product and order number, each with a fallback. Label-and-value lines go through
 * setColoredLabel, which tints only the label part.
 */
package app.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.util4.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean

class CoinRechargeOrderProvider(layoutId: Int, list: List<CoinRechargeOrderBean>) :
    PagedAdapter<CoinRechargeOrderBean>(layoutId, list), PayloadConverter {

    override fun convert(holder: BaseViewHolder, item: CoinRechargeOrderBean) {
        val context = this.context
        // Codes 0 to 7 each map to a fixed status string; any other value, including a negative
        // one, falls to status_unknown.
        val statusRes = when (item.orderStatus) {
            0 -> R.string.status_pending_pay
            1 -> R.string.status_pending_grant
            2 -> R.string.status_payment_failed
            3 -> R.string.status_order_closed
            4 -> R.string.status_point_grant_failed
            5 -> R.string.status_paid
            6 -> R.string.status_refund
            7 -> R.string.status_refunded
            else -> R.string.status_unknown
        }

        holder.setText(R.id.status, context.getString(statusRes))

        // 时间语义：状态 1 且有支付时间时显示支付时间，否则显示下单时间
        val displayTime = if (item.orderStatus == 1 && !item.payTime.isNullOrBlank()) {
            item.payTime ?: ""
        } else {
            item.createTime ?: ""
        }
        holder.setText(R.id.create_time, AppUtils.formatShortTime(displayTime))

        val orderChannel = holder.getView<TextView>(R.id.order_channel)
        // Channel falls back from channelName to payType to the please_ string, skipping null and
        // blank values; for example, a blank channelName with payType "card" shows card.
        setColoredLabel(orderChannel, context.getString(R.string.order_channel), item.channelName?.takeIf { it.isNotBlank() } ?: item.payType?.takeIf { it.isNotBlank() } ?: context.getString(R.string.please_))

        val orderProduct = holder.getView<TextView>(R.id.order_product)
        setColoredLabel(orderProduct, context.getString(R.string.order_product), item.productName?.takeIf { it.isNotBlank() } ?: item.remark?.takeIf { it.isNotBlank() } ?: context.getString(R.string.please_))

        // Order number prefers orderNo, then paymentTransactionId, then orderId only when
        // positive. If both strings are empty and orderId is 0, the result is empty and the row is
        // hidden below.
        val displayOrder = item.orderNo?.takeIf { it.isNotBlank() }
            ?: item.paymentTransactionId?.takeIf { it.isNotBlank() }
            ?: item.orderId.takeIf { it > 0 }?.toString()
            ?: ""

        val orderId = holder.getView<TextView>(R.id.order_id)
        if (displayOrder.isBlank()) {
            orderId.visibility = View.GONE
        } else {
            orderId.visibility = View.VISIBLE
            setColoredLabel(orderId, context.getString(R.string.order_id), displayOrder)
        }
    }

    /**
     * Builds "label  value" with two spaces between them and colors only the first label.length
     * characters; for label "Order" and value "A1", the span covers indices 0 to 5 of the
     * 9-character text.
     */
    fun setColoredLabel(textView: TextView, label: String, value: String) {
        val fullText = "$label  $value"

        val spannable = SpannableString(fullText)
        val color = ContextCompat.getColor(context, R.color.color_text_6)

        // label设置为6色
        spannable.setSpan(ForegroundColorSpan(color), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // value保持默认色系
        textView.text = spannable
    }

}
