/*
 * Binds creator earnings-flow records into a paged list. Each row shows a description with a
 * fallback string, a formatted time and a signed amount, and hides the status view.
 */
package app.adapter

import android.view.View
import app.adapter.base.PagedAdapter
import app.util4.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CreatorFlowBean
import java.util.Locale
import kotlin.math.abs

class CreatorFlowAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : PagedAdapter<Any>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as CreatorFlowBean
        val context = holder.itemView.context
        val description = bean.description.ifBlank { context.getString(R.string.creator_center_flow_unknown) }
        holder.setText(R.id.tv_pic_list_title, description)
        holder.setText(R.id.tv_time, AppUtils.formatIsoTime(context, bean.createTime))
        val amount = abs(bean.changeAmount)
        // 整数金额不带小数，否则保留两位小数
        val amountText = if (amount == amount.toLong().toDouble()) {
            amount.toLong().toString()
        } else {
            String.format(Locale.getDefault(), "%.2f", amount)
        }
        // Only a changeType of WITHDRAW, in any letter case, gets a minus sign; every other type,
        // blank included, shows as income with a plus.
        holder.setText(
            R.id.tv_amount,
            "${if (bean.changeType.uppercase(Locale.getDefault()) == "WITHDRAW") "-" else "+"}$amountText"
        )
        holder.getView<View>(R.id.tv_status).visibility = View.GONE
        // The divider line is hidden only on the first row, so no line sits above the top of the
        // list.
        holder.getView<View>(R.id.v_line).visibility = if (holder.bindingAdapterPosition == 0) View.GONE else View.VISIBLE
    }
}
