/*
 * Binds play-history records into list rows, with an optional selection mode that shows a checkbox
 * on each row. A full bind goes from convert to bindRecord, which fills the cover, title,
 * description, tag chips, last-watched line, checkbox and heat badge. A payload-only refresh goes
 * from convertPayloads to updateSelectionState, which only swaps the checkbox image.
 * inSelectionMode is read only during a full bind, so turning it on or off needs a full rebind
 * before checkboxes appear or disappear.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.ExpandableModule
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.PlayRecordsBean
import app.comment.RecentPlayHelper

open class PlayRecordAdapter(layoutResId: Int, data: MutableList<PlayRecordsBean>?) :
    PagedAdapter<PlayRecordsBean>(layoutResId, data), ExpandableModule {

    /**
     * 当前是否处于选择模式，决定选择图标的显隐。
     */
    var inSelectionMode: Boolean = false

    override fun convert(holder: BaseViewHolder, item: PlayRecordsBean) {
        // DiffUtil 只回调 payload 时，BRV 会调用 convertPayloads 而不是 convert。
        // 初始化 / 非 payload 的全量刷新直接走这里。
        bindRecord(holder, item)
    }

    override fun convertPayloads(holder: BaseViewHolder, item: PlayRecordsBean, payloads: MutableList<out Any>) {
        updateSelectionState(holder, item, payloads)
    }

    open fun bindRecord(holder: BaseViewHolder, item: PlayRecordsBean) {
        val ctx = holder.itemView.context
        val rawTags = item.tags ?: emptyList()
        // Drops null tags, null names and names that are empty after trimming, so only visible
        // labels reach the chip row.
        val tags = rawTags.mapNotNull { it?.name?.trim()?.takeIf(String::isNotEmpty) }
        val watch = (item.watchLastName ?: "").trim()
        // The last-watched line is built only when the trimmed episode name is non-empty; an empty
        // result later hides tv_season.
        val actors = if (watch.isNotEmpty()) {
            ctx.getString(R.string.series_recommend_play_last_until, watch)
        } else {
            ""
        }
        val coverUrl: String = item.coverUrl ?: ""
        val title: String = item.title ?: ""
        val description: String = (item.description ?: "").trim()
        val seriesId: String = item.seriesId ?: ""
        val selectedEps = (item.lastEpisodeNumber - 1).coerceAtLeast(0)
        val selected = item.selected
        ImageLoader.loadVideoCover(
            ctx,
            holder.getView<ImageView>(R.id.iv_cover),
            item.seriesId,
            coverUrl,
            item.type,
            cornerRadiusDp = 8,
            0
        )
        holder.setText(R.id.tv_title, title)
        val tvDesc = holder.getView<TextView>(R.id.tv_description)
        // The description is hidden when the trimmed text is empty and shown again otherwise,
        // because a reused row may have been hidden by an earlier item.
        if (description.isEmpty()) tvDesc.gone() else {
            tvDesc.visible()
            tvDesc.text = description
        }
        val tagsLayout = holder.getView<LinearLayout>(R.id.tags_layout)
        // Chips are added in code, so the ones from the row's previous item must be removed before
        // adding new ones.
        tagsLayout.removeAllViews()
        val tagList = tags.map { it }.filter { it.isNotEmpty() }
        if (tagList.isEmpty()) {
            tagsLayout.gone()
        } else {
            tagsLayout.visible()
            val context = tagsLayout.context
            val hPadding = context.resources.getDimensionPixelSize(R.dimen.dp_5)
            val vPadding = context.resources.getDimensionPixelSize(R.dimen.dp_2)
            val margin = context.resources.getDimensionPixelSize(R.dimen.dp_6)
            val textColor = ContextCompat.getColor(context, R.color.gray_c5c5NEW)

            tagList.forEachIndexed { index, text ->
                val tv = TextView(context).apply {
                    this.text = text
                    setTextColor(textColor)
                    textSize = 10f
                    gravity = Gravity.CENTER
                    setPadding(hPadding, vPadding, hPadding, vPadding)
                    background = ContextCompat.getDrawable(context, R.drawable.shape_tag10)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Only chips after the first get a start margin, so n chips produce n − 1
                        // gaps of dp_6 and no leading gap.
                        if (index > 0) marginStart = margin
                    }
                }
                tagsLayout.addView(tv)
            }
        }
        val tvSeason = holder.getView<TextView>(R.id.tv_season)
        if (actors.isEmpty()) {
            tvSeason.gone()
        } else {
            tvSeason.visible()
            tvSeason.text = actors
        }
        // 选择模式下显示勾选图标，否则隐藏；每次绑定都重新设置，避免复用时残留旧状态。
        val selectionButton = holder.getViewOrNull<View>(R.id.tv_season_big)
        // The checkbox view is optional in the layout; when it is missing, both branches are
        // skipped and the row is left unchanged.
        if (selectionButton != null && inSelectionMode) {
            holder.setVisible(R.id.tv_season_big, true)
            holder.setImageResource(
                R.id.tv_season_big,
                if (item.selected) R.mipmap.icon_checkbox_selected else R.mipmap.icon_checkbox_normal
            )
        } else if (selectionButton != null) {
            holder.setGone(R.id.tv_season_big, true)
        }
        // 根据 heatValue 设置热度角标
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)
    }

    open fun updateSelectionState(holder: BaseViewHolder, item: PlayRecordsBean, payloads: MutableList<out Any>) {
        // The base adapter handles the payloads first. Then only the checkbox image is set again
        // from item.selected. Visibility keeps whatever the last full bind set.
        super.convertPayloads(holder, item, payloads)
        // 单条选择状态变化：只翻转选择图标资源，不再经过 convert 的全字段绑定。
        holder.getViewOrNull<View>(R.id.tv_season_big)?.let {
            holder.setImageResource(
                R.id.tv_season_big,
                if (item.selected) R.mipmap.icon_checkbox_selected else R.mipmap.icon_checkbox_normal
            )
        }
    }
}
