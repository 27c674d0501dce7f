/*
 * Binds coin transaction records into one of two row layouts, recharge or consumption, and the
 * adapter-wide editMode flag picks the layout for every row rather than each record.
 * getDefItemViewType turns that flag into view type 0 or 1, onCreateViewHolder inflates the
 * matching layout, and convert fills it from a CoinFlowBean. Both row kinds show their time
 * through the companion's formatTime, which gives relative text for today, a fixed label for
 * yesterday and a plain date otherwise.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.ExpandableModule
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinFlowBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 合并的金币流水列表适配器
 * 类型0：充值记录，类型1：消费记录
 */
class CoinFlowAdapter(layoutResId: Int, data: MutableList<Any?>?) : PagedAdapter<Any>(layoutResId, data), ExpandableModule {
    // 为 true 时列表项按类型0展示，否则按类型1展示
    var editMode: Boolean = false

    /**
     * Every position gets the same type, so flipping editMode changes the layout only for rows
     * bound after the list is refreshed.
     */
    override fun getDefItemViewType(position: Int) = if (editMode) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View types other than 0 and 1 fall through to the base adapter's own holder creation.
        val layout = when(viewType) {
            0 -> R.layout.item_coin_flow
            1 -> R.layout.item_coin_consumption
            else -> return super.onCreateViewHolder(parent, viewType)
        }
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        // Items that are not CoinFlowBean throw ClassCastException here.
        val bean = item as CoinFlowBean
        when (helper.itemViewType) {
            // 充值记录Item
            0 -> {
                val context = helper.itemView.context
                // 优先显示备注，无备注显示默认值
                val remark = bean.description.trim().ifBlank { context.getString(R.string.txt_coin_recharge_detail) }
                helper.setText(R.id.txt_title, remark)
                helper.setText(R.id.txt_amount, bean.changeAmount)
                helper.setText(R.id.txt_pay_method_label, context.getString(R.string.txt_coin_pay_method))
                helper.setText(R.id.txt_pay_time_label, context.getString(R.string.txt_coin_pay_time))
                // 支付方式，未知渠道显示默认文案
                val payTypeRes = when (bean.payType.uppercase(Locale.getDefault())) {
                    "ALIPAY" -> R.string.txt_pay_alipay
                    "WECHAT" -> R.string.txt_pay_wechat
                    else -> R.string.txt_time_unknown
                }
                helper.setText(R.id.txt_pay_method, context.getString(payTypeRes))
                helper.setText(R.id.txt_pay_time, CoinFlowAdapter.formatTime(context, bean.createTime))
            }
            // 消费记录Item
            1 -> {
                val context = helper.itemView.context
                // Unlike the recharge row, the description is not trimmed here, so padding around
                // a non-blank remark is kept.
                val remark = bean.description.ifBlank { context.getString(R.string.txt_coin_consumption_detail) }
                val coinMark = bean.changeAmount
                val timeStr = context.getString(R.string.txt_order_time_prefix, CoinFlowAdapter.formatTime(context, bean.createTime))
                val orderNo = context.getString(R.string.txt_order_no_prefix, bean.flowNo)

                helper.setText(R.id.txt_title, remark)
                helper.setText(R.id.txt_amount, coinMark)
                helper.setText(R.id.txt_consumption_time, timeStr)
                helper.setText(R.id.txt_order_no, orderNo)

                val coverView: ImageView = helper.getView(R.id.ivCover)
                // When seriesVo is null, the id, url and type are all passed to the loader as
                // null.
                val seriesId: String? = bean.seriesVo?.seriesId
                val coverUrl: String? = bean.seriesVo?.coverUrl
                val type = bean.seriesVo?.type
                ImageLoader.loadVideoCover(
                    context,
                    coverView,
                    seriesId,
                    coverUrl,
                    type,
                    8,
                    0
                )
            }
        }
    }

    companion object {
        /**
         * 格式化时间：今天显示相对时间，昨天显示“昨天”，其他日期显示年月日；无法解析时原样返回
         */
        @JvmStatic
        fun formatTime(context: Context, isoTime: String): String {
            // A blank input never reaches the parser and shows the unknown-time string.
            if (isoTime.isBlank()) return context.getString(R.string.txt_time_unknown)
            // A string that cannot be parsed is returned as received, before trimming.
            val time = AppUtils.parseIsoTime(isoTime.trim()) ?: return isoTime

            val calendar = Calendar.getInstance().apply { timeInMillis = time }
            val today = Calendar.getInstance()

            return when {
                // 今天：显示相对时间
                calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) -> {
                    // Today's timestamp is turned back into a local "yyyy-MM-dd HH:mm:ss" string
                    // because formatRelativeTime takes text rather than millis.
                    val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(Date(time))
                    AppUtils.formatRelativeTime(context, timeStr)
                }
                // 昨天
                calendar.get(Calendar.YEAR) == today.apply { add(Calendar.DAY_OF_YEAR, -1) }.get(Calendar.YEAR) &&
                        calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) -> {
                    context.getString(R.string.txt_time_yesterday)
                }
                // 其他日期
                else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
            }
        }
    }
}
