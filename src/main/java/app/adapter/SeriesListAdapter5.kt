/*
 * Binds SeriesListBean entries into series list rows of a PagedAdapter, using the adapter's own
 * context. Each bind fills the cover, title, description, an episode-count line whose wording
 * depends on serialization status, and heat. It then rebuilds up to three tag chips in code. The
 * caller supplies the layout, which must carry these view ids.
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
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesListAdapter5 : PagedAdapter<SeriesListBean> {
    constructor(layoutResId: Int, data: MutableList<SeriesListBean>?) : super(
        layoutResId,
        data
    )

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        ImageLoader.loadVideoCover(
            context,
            holder.getView<ImageView>(R.id.iv_video_cover),
            item.seriesId,
            item.coverUrl,
            item.type,
            8,
            0,
        )
        holder.setText(R.id.tv_series_title, item.title)
        holder.setText(R.id.tv_series_description, item.description.orEmpty())
        holder.setText(
            R.id.tv_episode_count,
            if (item.serializationStatus == "completed") {
                context.getString(R.string.label_series_episode_count_ended, item.episodeCount)
            } else {
                context.getString(R.string.label_series_episode_count_updating, item.episodeCount)
            },
        )
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)

        val tagContainer = holder.getView<LinearLayout>(R.id.ll_tag_container)
        // Recycled rows still hold the previous entry's chips, so the container is cleared first.
        tagContainer.removeAllViews()
        // At most three non-empty, trimmed tag names are shown.
        val tags = item.tags.orEmpty()
            .mapNotNull { it.name?.trim()?.takeIf(String::isNotEmpty) }
            .take(3)
        // The tag block runs last, so the early return skips nothing else. For example, [" a ",
        // "", "b", "c", "d"] yields chips a, b and c.
        if (tags.isEmpty()) {
            tagContainer.visibility = View.GONE
            return
        }
        tagContainer.visibility = View.VISIBLE
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen._12dp)
        // Vertical padding is 4dp here, which makes these chips slimmer than the 7dp library card
        // badges.
        val verticalPadding = context.resources.getDimensionPixelSize(R.dimen._4dp)
        val tagMargin = context.resources.getDimensionPixelSize(R.dimen._10dp)
        tags.forEachIndexed { index, tag ->
            TextView(context).apply {
                text = tag
                textSize = 10f
                gravity = Gravity.CENTER
                // Single-line keeps a long tag from wrapping and growing the row height.
                isSingleLine = true
                setTextColor(ContextCompat.getColor(context, R.color.on_secondary))
                setBackgroundResource(R.drawable.ui_explore_tag_background)
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    // The margin goes only between chips, so the first chip starts flush.
                    if (index > 0) marginStart = tagMargin
                }
                tagContainer.addView(this)
            }
        }
    }
}
