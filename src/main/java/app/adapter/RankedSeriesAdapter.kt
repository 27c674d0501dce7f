/*
 * Binds ranked series rows: cover, title, description, an optional rank badge, billing badges, a
 * horizontal strip of tags, serialization status and heat. The rank comes from the row's position,
 * not from the data. Each row holds its own nested RecyclerView of tag names; its adapter is
 * created on the first bind of that row view and reused when the row is rebound.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.util4.ImageLoader
import app.comment.RecentPlayHelper

/**
 * 排行榜列表。
 *   - [rankTag] 非空：不显示名次；
 *   - [rankTag] 为 null：按列表位置显示名次角标。
 */
class RankedSeriesAdapter(
    val rankTag: String?
) : PagedAdapter<Any>(R.layout.item_ranking_series, null), PayloadConverter {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val s = item as SeriesListBean
        ImageLoader.loadVideoCover(context, holder.getView(R.id.iv_cover), s.seriesId, s.coverUrl, s.type, 8, 0)
        holder.setText(R.id.tv_rank_title, s.title)
        holder.setText(R.id.tv_subtitle, s.description ?: "")
        val rank = holder.bindingAdapterPosition

        val ivNumBg = holder.getView<ImageView>(R.id.iv_num_bg)
        val tvRank = holder.getView<TextView>(R.id.tv_rank)
        if (rankTag == null) {
            // 按列表位置显示名次
            ivNumBg.visibility = View.VISIBLE
            // Positions are zero-based, so the first row shows "1" with the first-place
            // background. Positions 0 to 2 get their own backgrounds, and every later row shares
            // one.
            tvRank.text = (rank + 1).toString()
            ivNumBg.setImageResource(
                when (rank) {
                    0 -> R.drawable.bg_rank_num_first
                    1 -> R.drawable.bg_rank_num_second
                    2 -> R.drawable.bg_rank_num_third
                    else -> R.drawable.bg_rank_num_other
                }
            )
        } else {
            // 有 rankTag 时不显示名次
            ivNumBg.visibility = View.GONE
            tvRank.visibility = View.GONE
        }

        // 免费/独播角标
        RecentPlayHelper.setStatusBadge(holder, s.isUnique, s.billingMode)

        val rv = holder.getView<RecyclerView>(R.id.rv_tags)
        val tagsList = s.tags ?: emptyList()
        // A null tag list, null names and names that are blank after trimming are all dropped. A
        // row whose tags are all blank therefore hides the strip.
        val tagNames = tagsList.mapNotNull { tag ->
            tag.name?.trim()?.takeIf { it.isNotEmpty() }
        }

        val adapter = rv.adapter as? TagAdapter2 ?: TagAdapter2().also {
            rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rv.itemAnimator = null
            rv.adapter = it
        }

        // A recycled row keeps the previous item's scroll state. Scrolling is stopped before the
        // new list is set, and the strip is moved back to its first tag.
        rv.stopScroll()
        adapter.setList(tagNames)
        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        rv.isVisible = tagNames.isNotEmpty()

        // 底部状态：完结显示全集，连载显示已更新集数
        val subtitle = if ("completed" == s.serializationStatus) {
            String.format(context.getString(R.string.status_episodes_total), s.episodeCount)
        } else {
            String.format(context.getString(R.string.ranking_status_updated), s.episodeCount)
        }
        holder.setText(R.id.tv_serial_status, subtitle)

        // 热度栏
        RecentPlayHelper.setHeatHolder(holder, s.heatValue)
    }
}
