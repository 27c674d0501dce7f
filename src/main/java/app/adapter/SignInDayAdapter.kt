/*
 * Binds sign-in day cells, each showing a day number and points, in one of three styles chosen
 * from signed and isNextReward. signed is checked first, so a signed day that also has
 * isNextReward set still shows the check style. Every branch sets the background, next label,
 * status icon, text size, colours and coin alpha again, so a reused cell keeps nothing from its
 * previous state.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SignInDayBean

/**
 * 签到天数列表 Adapter。
 *
 * 每个格子显示签到天数与可获得的积分。
 *
 * 三种状态：
 * - **已签到**（signed == true）：显示勾号
 * - **下一可领**（!signed && isNextReward）：高亮显示
 * - **普通可领**：显示加号（待领取）
 */
class SignInDayAdapter(layoutResId: Int, data: MutableList<SignInDayBean>?) :
    PagedAdapter<SignInDayBean>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: SignInDayBean) {
        // 使用后端返回的 day 值
        // day=1 → 连续签到第 1 天，day=2 → 连续签到第 2 天，以此类推
        // day 不大于 0 时显示 day + 1
        val displayDay = if (item.day > 0) item.day else item.day + 1
        val isHighlight = !item.signed && item.isNextReward

        holder.setText(R.id.tv_day, context.getString(R.string.signin_day_number, displayDay))
        holder.setText(R.id.tv_points, context.getString(R.string.signin_points_value, item.points))

        val container = holder.getView<View>(R.id.ll_day_item)
        val tvDay = holder.getView<TextView>(R.id.tv_day)
        val tvPoints = holder.getView<TextView>(R.id.tv_points)
        val iconCoin = holder.getView<ImageView>(R.id.iv_coin)
        val ivStatus = holder.getView<ImageView>(R.id.iv_status)
        val tvNextLabel = holder.getView<View>(R.id.tv_next_label)

        when {
            item.signed -> {
                // ── 已签到：勾号 ──
                container.setBackgroundResource(R.drawable.bg_signin_day_gray)
                tvNextLabel.gone()
                ivStatus.visible()
                ivStatus.setImageResource(R.mipmap.icon_signin_success)
                tvPoints.visible()
                // Signed cells use 14 sp day text, while the other two styles use 13 sp.
                tvDay.textSize = 14f
                tvDay.setTextColor(ContextCompat.getColor(context, R.color.text_text95))
                tvPoints.setTextColor(ContextCompat.getColor(context, R.color.text_text70))
                // The coin is dimmed only for signed days; the other branches set alpha back to 1
                // so a reused cell does not stay dim.
                iconCoin.alpha = 0.7f
            }
            isHighlight -> {
                // ── 本期待领取：高亮背景，显示提示标签 ──
                container.setBackgroundResource(R.drawable.bg_signin_day_orange)
                // The highlighted cell shows the next label in place of the status icon, which it
                // hides.
                tvNextLabel.visible()
                ivStatus.gone()
                tvPoints.visible()
                tvDay.textSize = 13f
                tvDay.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvPoints.setTextColor(ContextCompat.getColor(context, R.color.text_text60))
                iconCoin.alpha = 1f
            }
            else -> {
                // ── 其他待领取：加号 ──
                container.setBackgroundResource(R.drawable.bg_signin_day_white)
                tvNextLabel.gone()
                ivStatus.visible()
                ivStatus.setImageResource(R.mipmap.icon_signin_plus)
                // Points stay visible in every style; only their colour changes.
                tvPoints.visible()
                tvDay.textSize = 13f
                tvDay.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                tvPoints.setTextColor(ContextCompat.getColor(context, R.color.text_text60))
                iconCoin.alpha = 1f
            }
        }
    }
}
