/*
 * Builds on the series card binding with three changes made after the parent's bindItem: extra
 * vertical padding on tag TextViews, a VIP badge controlled by visibilityRule, and a tv_season
 * status line. convert goes straight to bindItem, so the parent binding always runs first and
 * these settings override it on the same views.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean

/**
 * 系列列表适配器，支持状态文本与标签自定义展示。
 * 状态文本优先使用SeriesListBean.stateText，空值时回退至serializationStatus及集数信息。
 */
class SeriesListAdapter6 :
    SeriesCardAdapter(R.layout.item_home_series_card6, null) {

    /** 自定义可见性规则，true时显示特定视图 */
    var visibilityRule: (SeriesListBean) -> Boolean = ItemPredicate.noneFilter

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        bindItem(holder, item)
    }

    override fun bindItem(holder: BaseViewHolder, item: SeriesListBean) {
        super.bindItem(holder, item)

        // 设置标签样式
        val density = holder.itemView.resources.displayMetrics.density
        // Converts 3 dp to pixels and drops the fraction, e.g. density 2.75 gives 8.25, stored as
        // 8 px.
        val tagVertPadding = (ITEM_TAG_VERT_PADDING_DP * density).toInt()

        holder.getView<ViewGroup>(R.id.tags_layout).children
            .filter(ItemPredicate.textViewFilter)
            .forEach { textView ->
                val horizontalPadding = textView.paddingLeft
                textView.setPadding(
                    horizontalPadding, tagVertPadding,
                    textView.paddingRight, tagVertPadding
                )
            }

        // 应用可见性规则
        val badgeVisible = visibilityRule(item)
        // With the default noneFilter the rule returns false for every item, so the badge stays
        // gone until a caller assigns another rule.
        holder.getView<View>(R.id.show_vip_tag).visibility = if (badgeVisible) View.VISIBLE else View.GONE

        // 状态文本设置 - 带空白检查的Elvis操作符链
        val statusDisplay = item.stateText?.takeIf { text ->
            text.isNotBlank()
        } ?: if (item.serializationStatus == "completed") {
            // Reached when stateText is null or blank; the completed string takes no episode
            // argument.
            holder.itemView.context.getString(R.string.series_total_episodes_torch)
        } else {
            // e.g. episodeCount 24 is passed as the format argument of the updated-to string.
            holder.itemView.context.getString(R.string.series_updated_to_episode, item.episodeCount)
        }

        holder.setText(R.id.tv_season, statusDisplay)
        // Made visible on every bind, so a reused row never keeps the line hidden.
        holder.setVisible(R.id.tv_season, true)
    }

    companion object {
        private const val ITEM_TAG_VERT_PADDING_DP = 3f
    }
}
