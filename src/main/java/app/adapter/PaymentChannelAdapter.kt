/*
 * Lists payment channels and highlights the row at selectedPosition with its own background and
 * text color. Each row loads its channel icon plus one shared selected-state icon through
 * loadIcon.
 */
package app.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PaymentChannelBean

/**
 * 支付渠道适配器：选中项切换背景和文字颜色。
 */
class PaymentChannelAdapter(layoutResId: Int, data: MutableList<Any?>?) : PagedAdapter<Any>(layoutResId, data) {

    /**
     * Matched against bindingAdapterPosition in convert, so rows must be rebound after a change
     * before the highlight moves.
     */
    var selectedPosition: Int = 0
    /**
     * One URL shared by every row, loaded into each row's iv_selected_icon whether or not that row
     * is selected.
     */
    var selectedIconUrl: String = ""

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as PaymentChannelBean
        val isSelected = holder.bindingAdapterPosition == selectedPosition

        holder.itemView.background = ContextCompat.getDrawable(
            holder.itemView.context,
            if (isSelected) R.drawable.bg_payment_channel_selected else R.drawable.bg_payment_channel_normal
        )

        val normalIcon = holder.getView<ImageView>(R.id.iv_icon)
        val selectedIcon = holder.getView<ImageView>(R.id.iv_selected_icon)
        loadIcon(normalIcon, bean.iconUrl)
        loadIcon(selectedIcon, selectedIconUrl)

        val textColor = if (isSelected) R.color.text_payment_channel_selected else R.color.text_payment_channel_normal
        holder.setText(R.id.txt_channel_name, bean.channelName)
        holder.setTextColor(R.id.txt_channel_name, ContextCompat.getColor(holder.itemView.context, textColor))
        holder.setText(R.id.txt_remark, bean.remark)
    }

    companion object {
        // 地址为空时清空图标
        @JvmStatic
        fun loadIcon(view: ImageView, url: String) {
            // Clearing the drawable keeps a recycled view from showing the previous row's icon
            // when the new URL is blank.
            if (url.isBlank()) {
                view.setImageDrawable(null)
                return
            }
            ImageLoader.loadCoverWithPlaceholder(view.context, view, url, 0)
        }
    }
}
