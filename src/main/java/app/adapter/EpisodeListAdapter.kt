/*
 * Binds one episode row per item: a lock when the episode cannot be played, a title, a comment
 * count, and a highlight when the episode id matches the playback client's current id. The
 * fullWidth flag picks one of two sizing modes: stretched rows with no padding, or fixed-width
 * cells whose side padding depends on the row position. Each branch sets both outcomes of a view
 * property because row views are recycled.
 */
package app.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.adapter.base.PagedAdapter
import app.playback.MusicServiceClient

/**
 * 短剧集数列表适配器
 *
 * 展示单集标题、评论数与锁定状态，并高亮当前播放的一集。
 */
class EpisodeListAdapter : PagedAdapter<SeriesEpisodeList>(R.layout.item_series_episode_list, null) {

    /** 是否铺满宽度展示 */
    var fullWidth = false

    /** 绑定单集：锁定标记、间距与宽度、当前播放高亮、标题与评论数 */
    override fun convert(holder: BaseViewHolder, item: SeriesEpisodeList) {
        val layout0 =
            holder.getView<ConstraintLayout>(R.id.layout0)
        val layout1 =
            holder.getView<ConstraintLayout>(R.id.layout1)
        if (item.isAllowPlay) {
            holder.setGone(R.id.iv_episode_list_lock, true)
        } else {
            holder.setVisible(R.id.iv_episode_list_lock, true)
        }

        if (fullWidth) {
            layout0.setPadding(0, 0, 0, 0)
            // Width -1 is match-parent; reassigning layoutParams makes the view lay out again at
            // the new width.
            layout0.layoutParams = layout0.layoutParams.also { it.width = -1 }
            layout1.layoutParams = layout1.layoutParams.also { it.width = -1 }
        } else {
            val pos = holder.absoluteAdapterPosition
            // Only the first cell gets left padding. Adding 0.5 before truncating rounds dp to
            // pixels, e.g. 16dp at density 2.75 gives 44.5, so 44px.
            val leftPx = if (pos == 0) (16f * context.resources.displayMetrics.density + 0.5f).toInt() else 0
            val rightPx = when (pos) {
                0 -> (12f * context.resources.displayMetrics.density + 0.5f).toInt()
                // The first position is checked before the last, so a one-item list gets 12dp on
                // the right, not 16dp.
                data.size - 1 -> (16f * context.resources.displayMetrics.density + 0.5f).toInt()
                else -> (12f * context.resources.displayMetrics.density + 0.5f).toInt()
            }
            layout0.setPadding(leftPx, 0, rightPx, 0)
            val baseWidth = 106
            layout0.layoutParams = layout0.layoutParams.also { it.width = -2 }
            // The inner cell is fixed at 106dp, e.g. 292px at density 2.75 (291.5 + 0.5,
            // truncated).
            layout1.layoutParams = layout1.layoutParams.also {
                it.width = (baseWidth.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
            }
        }

        val currentEpisodeId = MusicServiceClient.getCurrentSongId()
        // A blank or "-1" id never matches, so then no row is highlighted.
        val isCurrent = !currentEpisodeId.isNullOrBlank() && currentEpisodeId != "-1" &&
            currentEpisodeId == item.episodeId
        layout1.setBackgroundResource(if (isCurrent) R.drawable.shape_episode_grid_selected else R.drawable.player_seasons_item_bg)

        val likesDrawableId = if (isCurrent) R.drawable.episode_play_icon_active else R.drawable.episode_play_icon
        val likesDrawable = ContextCompat.getDrawable(context, likesDrawableId)
        if (isCurrent) {
            holder.setTextColor(R.id.tv_episode_list_title, ContextCompat.getColor(context, R.color.white))
            holder.setTextColor(R.id.tv_episode_list_likes, ContextCompat.getColor(context, R.color.white))
        } else {
            holder.setTextColor(R.id.tv_episode_list_title, ContextCompat.getColor(context, R.color.text_color_ffffff66))
            holder.setTextColor(R.id.tv_episode_list_likes, ContextCompat.getColor(context, R.color.text_color_ffffff66))
        }

        holder.setText(R.id.tv_episode_list_title, item.title)
        holder.setText(R.id.tv_episode_list_likes, item.commentCount.toString())
        // The comment count carries the play icon on its start side, with the active variant on
        // the current row.
        holder.getView<TextView>(R.id.tv_episode_list_likes)
            .setCompoundDrawablesWithIntrinsicBounds(likesDrawable, null, null, null)
        holder.setGone(R.id.view_border, true)
    }
}
