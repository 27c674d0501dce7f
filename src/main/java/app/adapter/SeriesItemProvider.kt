/*
 * Supplies one row kind to a multi-item list. Its type picks the layout and view type, and convert
 * binds either a column header or a series card with cover, texts, badge, tag strip, heat and
 * episode count. The cover style depends on the owning adapter being a SeriesSectionAdapter in
 * wide mode. The tag strip is a nested horizontal list whose adapter is created once per row view
 * and refilled on every bind.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.provider.BaseMultiItemDelegate
import app.comment.RecentPlayHelper
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

/**
 * Type 1 uses the small cover and every other type the vertical cover, each across the 3 spans of
 * the home lists' grid. Type 0 binds a column (its header, with the "more" view) and all other
 * types bind a SeriesCard, so type 1 also binds as a series card.
 */
class SeriesItemProvider(private val type: Int) : BaseMultiItemDelegate<BingeItem>() {
    /**
     * Both branches return 3, so every row from this provider takes the same span count whatever
     * its type.
     */
    override fun getSpanSize(): Int {
        return when (type) {
            1 -> 3
            else -> 3
        }
    }

    /**
     * Type 1 reports view type 3, and any other type reports 5.
     */
    override val itemViewType: Int get() = if (type == 1) 3 else 5

    override val layoutId: Int get() {
        return when (type) {
            1 -> R.layout.item_small_cover
            else -> R.layout.item_vertical_cover
        }
    }

    override fun convert(helper: BaseViewHolder, item: BingeItem) {

        when (type) {
            0 -> {
                // Type 0 reads its header from item.column() and binds only the icon and name.
                val moduleContentBean = item
                ImageLoader.loadCoverWithPlaceholder(context, helper.getView<ImageView>(R.id.iv_icon), moduleContentBean.column().iconUrl, 0);
                helper.setText(R.id.tv_name, moduleContentBean.column().columnName)
            }
            else -> {
                // Any type other than 0 requires the item to be a SeriesCard; anything else throws
                // here.
                val seriesBean = (item as SeriesCard).series
                val ctx = context
                // In wide mode the cover is loaded as a video cover, otherwise as a plain cover.
                val isWideMode = (getAdapter() as? SeriesSectionAdapter)?.wideMode == true
                if (isWideMode) {
                    ImageLoader.loadVideoCover(
                        ctx,
                        helper.getView(R.id.iv_binge),
                        seriesBean.seriesId,
                        seriesBean.coverUrl,
                        seriesBean.type,
                        8,
                        0,
                    )
                } else {
                    ImageLoader.loadCoverWithPlaceholder(ctx, helper.getView<ImageView>(R.id.iv_binge), seriesBean.coverUrl, 8)
                }
                helper.setText(R.id.tv_series_title, seriesBean.title)
                helper.setText(R.id.tv_series_desc, seriesBean.description)
                RecentPlayHelper.setStatusBadge(helper, seriesBean.isUnique, seriesBean.billingMode)

                // Tags: only the non-blank names are shown
                val rv = helper.getView<RecyclerView>(R.id.rv_tags)
                // Names are trimmed and null or blank ones are dropped, so [" Drama ", "  ", null]
                // becomes ["Drama"].
                val tags = seriesBean.tags
                    .mapNotNull { it.name?.trim()?.takeIf { s -> s.isNotEmpty() } }
                var adapter = rv.adapter as? TagAdapter2
                // A recycled row view keeps its nested adapter and layout manager, so they are set
                // up only the first time. Animations are off so that refilling the strip does not
                // animate.
                if (adapter == null) {
                    adapter = TagAdapter2()
                    rv.layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
                    rv.itemAnimator = null
                    rv.adapter = adapter
                }
                // Stopping any fling and jumping back to the start keep a reused strip from
                // showing the previous series' scroll offset.
                rv.stopScroll()
                adapter.setList(tags)
                val res = rv.layoutManager as LinearLayoutManager
                res.scrollToPositionWithOffset(0, 0)
                rv.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
                RecentPlayHelper.setHeatHolder(helper, seriesBean.heatValue)
                val countText = if ("completed" == seriesBean.serializationStatus)
                    String.format(ctx.getString(R.string.recently_played_episodes), seriesBean.episodeCount)
                else String.format(ctx.getString(R.string.recently_played_episodes_ongoing), seriesBean.episodeCount)
                helper.setText(R.id.tv_update, countText)
            }
        }
    }
}
