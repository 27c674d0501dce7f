/*
 * Shows coin packages: the row at selectedPosition gets the selected background and the rest the
 * normal one, and each row shows a coin count, a price and an optional badge.
 */
package app.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinPackageBean

/**
 * 金币套餐适配器，支持选中状态
 */
class CoinPackageAdapter(layoutResId: Int, data: MutableList<Any?>?) : PagedAdapter<Any>(layoutResId, data) {

    /**
     * Compared with each holder's bindingAdapterPosition during convert, so after a change the
     * affected rows must be rebound before their backgrounds update; it starts at the first row.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as CoinPackageBean
        val isSelected = holder.bindingAdapterPosition == selectedPosition
        holder.itemView.background = ContextCompat.getDrawable(
            holder.itemView.context,
            if (isSelected) R.drawable.bg_coin_package_selected else R.drawable.bg_coin_package_normal
        )

        // A positive total wins; otherwise purchase plus gift is shown, e.g. total 0, coins 100
        // and gift 20 show 120.
        val displayCoin = if (bean.totalCoinAmount > 0) {

            bean.totalCoinAmount // 有总金币数时直接显示
        } else {

            bean.coinAmount + bean.giftCoinAmount // 否则显示购买数量加赠送数量
        }

        holder.setText(R.id.txt_coin_amount, displayCoin.toString())
        holder.setText(R.id.txt_price, "${bean.cashMark}${bean.price}")
        // 角标：没有角标文字时隐藏
        holder.getView<TextView>(R.id.txt_badge).apply {
            // Only null hides the badge; an empty string leaves it visible with no text.
            if(bean.badgeText != null) {
                isVisible = true
                text = bean.badgeText
            } else {
                isGone = true
            }
        }
    }
}
