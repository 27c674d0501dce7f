/*
 * Binds a series card: cover, state tag, title, description, episode count, heat and a horizontal
 * row of tag names. The tag row is a nested list whose adapter is created once per recycled card
 * and then reused, with its data replaced and scroll reset on every bind.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.util4.ImageLoader
import app.comment.RecentPlayHelper

class SeriesCardProvider2(
    layoutResId: Int = R.layout.item_history_grid,
    data: MutableList<SeriesListBean>? = null
) : PagedAdapter<SeriesListBean>(
    layoutResId,
    data
), PayloadConverter {
    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        ImageLoader.loadVideoCover(
            context = context,
            imageView = holder.getView(R.id.item_common_pic_iv),
            seriesId = item.seriesId,
            imageUrl = item.coverUrl,
            seriesType = item.type,
            cornerRadiusDp = 8
        )
        holder.getView<TextView>(R.id.tag_tv).apply {
            // Null and whitespace-only state text both hide the tag.
            val text = (item.stateText ?: "").trim()

            setText(text)
            visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            // One specific state text gets its own background; all others share the default one.
            setBackgroundResource(
                if (text == "\u65b0\u5267") {
                    R.drawable.new_summer_tag_bg
                } else {
                    R.drawable.drama_tag_bg
                }
            )
        }
        holder.setText(R.id.item_drama_name_tv, item.title)
        holder.setText(R.id.item_drama_desc_tv, item.description.orEmpty())
        holder.setText(
            R.id.item_video_count_tv,
            context.getString(R.string.discovery_update_episodes, item.episodeCount)
        )
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)
        // Tags whose name is null or blank after trimming are dropped.
        val tags = item.tags.orEmpty()
            .mapNotNull { it.name?.trim()?.takeIf(String::isNotEmpty) }
        holder.getView<RecyclerView>(R.id.rv_tag_list).apply {
            // Reuses the adapter left on this RecyclerView by an earlier bind; only on first use
            // are the layout manager, disabled animator and adapter set up.
            val tagAdapter =
                (adapter as? TagAdapter2)
                    ?: TagAdapter2(R.layout.layout_tag_item2, null).also {
                        layoutManager = LinearLayoutManager(
                            this@SeriesCardProvider2.context, LinearLayoutManager.HORIZONTAL,
                            false
                        )
                        itemAnimator = null
                        adapter = it
                    }
            // Stopping any fling before swapping data and jumping to the start keeps a recycled
            // card from showing the previous item's scroll offset.
            stopScroll()
            tagAdapter.setList(tags)
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            // An empty tag list hides the row entirely.
            visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
