/*
 * Binds points ledger entries to rows with a description, a time and a signed amount. The single
 * isIncome flag decides the fallback description, the sign and the colour for every row. So one
 * adapter instance shows one direction of flow, and the flag must be set before rows are bound.
 */
package app.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PointsFlowBean
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.util4.AppUtils

class PointsFlowAdapter(contentType: Int, list: MutableList<Any>?) :
    PagedAdapter<Any>(contentType, list), PayloadConverter {
    var isIncome: Boolean = false

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as PointsFlowBean
        val ctx = holder.itemView.context
        // 描述缺失时按收入/支出显示默认文案
        val desc = bean.description
        holder.setText(
            R.id.tv_title,
            if (desc.isBlank()) ctx.getString(if (isIncome) R.string.points_flow_default_income else R.string.points_flow_default_expense)
            else desc
        )
        val time = bean.createTime
        holder.setText(R.id.tv_time, if (time.isBlank()) ctx.getString(R.string.points_flow_no_time) else AppUtils.formatIsoTime(ctx, time))
        val change = bean.changeAmount
        holder.setText(
            R.id.tv_change_num,
            app.util2.StringUtils.formatAmount(kotlin.math.abs(change), if (isIncome) "+" else "-")
        )
        holder.setTextColor(
            R.id.tv_change_num,
            ContextCompat.getColor(
                ctx,
                if (isIncome) R.color.color_16 else R.color.color_15
            )
        )
    }
}
