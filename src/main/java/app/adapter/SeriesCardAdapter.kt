/*
 * Binds SeriesListBean entries into library series cards in a PagedAdapter: cover, title, trimmed
 * description, a row of blue tag badges built in code, an episode count and heat. convert only
 * forwards to bindItem, which is open, so subclasses can change the binding while convert stays
 * the same. The no-argument constructor uses the library card layout with no initial data. The
 * other constructor accepts any layout that carries the same view ids.
 */
package app.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.comment.RecentPlayHelper
import app.loadmore.adapter.ExpandableModule
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean

open class SeriesCardAdapter : PagedAdapter<SeriesListBean>, ExpandableModule {

    constructor() : super(
        R.layout.item_library_series_card,
        null,
    )

    constructor(layoutResId: Int, data: MutableList<SeriesListBean>?) : super(
        layoutResId,
        data
    )
    
    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        bindItem(holder, item)
    }

    open fun bindItem(
        holder: BaseViewHolder,
        item: SeriesListBean,
    ) {
        val context = holder.itemView.context
        // Null or whitespace-only descriptions become an empty string; others lose their leading
        // and trailing spaces.
        val description = (item.description ?: "").trim().ifBlank { "" }
        // Tag names are trimmed, and null or empty ones are dropped, so [" Drama ", "  ", null]
        // becomes ["Drama"].
        val tags = item.tags.orEmpty()
            .mapNotNull { it.name?.trim()?.takeIf(String::isNotEmpty) }
        // The updating wording is used whatever the serialization status.
        val episodeCount = context.getString(R.string.label_series_episode_count_updating, item.episodeCount)

        ImageLoader.loadVideoCover(
            holder.itemView.context,
            holder.getView<ImageView>(R.id.iv_video_cover),
            item.seriesId,
            item.coverUrl,
            item.type,
            8,
            0,
        )
        holder.setText(R.id.tv_library_series_title, item.title)
        holder.setText(R.id.tv_library_series_description, description)

        val tagContainer = holder.getView<LinearLayout>(R.id.ll_tag_container)
        // Recycled cards still hold the previous entry's badges, so the container is cleared
        // before new ones are added.
        tagContainer.removeAllViews()
        val badges = tags.map { it }.filter { it.isNotEmpty() }
        if (badges.isEmpty()) {
            tagContainer.visibility = View.GONE
        } else {
            tagContainer.visibility = View.VISIBLE
            val tagContext = tagContainer.context
            // Dimensions and color are resolved once per bind, not once per badge.
            val paddingHorizontal = tagContext.resources.getDimensionPixelSize(R.dimen._12dp)
            val paddingVertical = tagContext.resources.getDimensionPixelSize(R.dimen._7dp)
            val itemSpacing = tagContext.resources.getDimensionPixelSize(R.dimen._10dp)
            val textColor = ContextCompat.getColor(tagContext, R.color.color_3674FF)
            badges.forEachIndexed { index, badge ->
                TextView(tagContext).apply {
                    text = badge
                    setTextColor(textColor)
                    textSize = 10f
                    gravity = Gravity.CENTER
                    setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                    background = ContextCompat.getDrawable(tagContext, R.drawable.bg_library_series_tag)
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        // Spacing goes only between badges, so the first one sits flush with the
                        // start of the container.
                        if (index > 0) marginStart = itemSpacing
                    }
                    tagContainer.addView(this)
                }
            }
        }

        val countView = holder.getView<TextView>(R.id.tv_library_series_count)
        if (episodeCount.isEmpty()) {
            countView.visibility = View.GONE
        } else {
            countView.visibility = View.VISIBLE
            countView.text = episodeCount
        }
        // Heat is set last through RecentPlayHelper, working on the holder rather than a single
        // view.
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)
    }
}
