/*
 * Binds horizontal episode tiles showing a lock icon, the title, a selection background and, in
 * series mode, a formatted duration. Which tile is highlighted depends on isSeriesMode and
 * selectedEpisodeId; when selectedEpisodeId is null, the id comes from MusicServiceClient. To move
 * the highlight, callers change those fields and rebind.
 */
package app.adapter

import com.talvatro.tianju.R
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.playback.MusicServiceClient
import app.util4.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class EpisodeAdapter(@LayoutRes layoutResId: Int, data: MutableList<SeriesEpisodeList>?) :
    PagedAdapter<SeriesEpisodeList>(layoutResId, data) {

    /** 单集模式：当前播放的 episodeId */
    var selectedEpisodeId: String? = null

    /** 是否为系列专用选集模式 */
    var isSeriesMode: Boolean = false

    /** False when the series shown is an audio drama ("broadcast_drama"). */
    var notBroadcastDrama: Boolean = true

    override fun convert(holder: BaseViewHolder, item: SeriesEpisodeList) {
        val root = holder.getView<ConstraintLayout>(R.id.cl_root)
        val content = holder.getView<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_content)

        // The lock icon is shown only for episodes that cannot be played, and both branches set it
        // so a recycled tile keeps no stale state.
        if (item.isAllowPlay) {
            holder.setGone(R.id.locked_icon, true)
        } else {
            holder.setVisible(R.id.locked_icon, true)
        }

        val itemMargin = 12.dp2px(context)
        val bindingPosition = holder.absoluteAdapterPosition
        // Padding depends on position: the first tile gets 16dp left and 12dp right, the last gets
        // 16dp right only, and the rest get 12dp right. A lone tile matches position 0 first, so
        // it gets 16dp left and 12dp right.
        when (bindingPosition) {
            0 -> root.setPadding(
                16.dp2px(context),
                0,
                itemMargin,
                0
            )
            data.size - 1 -> root.setPadding(
                0,
                0,
                16.dp2px(context),
                0
            )
            else -> root.setPadding(
                0,
                0,
                itemMargin,
                0
            )
        }

        // In series mode the first tile counts as current. Otherwise a blank id or "-1" matches no
        // tile, and only an exact episodeId match is highlighted.
        val isCurrentPlaying = holder.absoluteAdapterPosition.let { pos ->
            if (isSeriesMode) {
                pos == 0
            } else {
                val currentId = selectedEpisodeId ?: MusicServiceClient.getCurrentSongId()
                !currentId.isNullOrBlank() && currentId != "-1" && item.episodeId == currentId
            }
        }
        content.setBackgroundResource(
            if (isCurrentPlaying) R.drawable.episode_item_selectbg else R.drawable.episode_item_defaultbg
        )
        val textColorWhite = ContextCompat.getColor(context, R.color.color_episode_selected)
        val textColorTrans60 = ContextCompat.getColor(context, R.color.color_trans60)
        val textColorTrans70 = ContextCompat.getColor(context, R.color.color_trans70)
        val nameColor = if (isCurrentPlaying) textColorTrans70 else textColorTrans60
        val durationColor = if (isCurrentPlaying) textColorWhite else textColorTrans60

        // 集名称，隐藏播放图标
        holder.setTextColor(R.id.episode_name, nameColor)
        holder.setText(R.id.episode_name, item.title)
        holder.setGone(R.id.playing_icon, true)


        val durationText = holder.getView<TextView>(R.id.tv_time)
        if (isSeriesMode) {
            holder.setVisible(R.id.tv_time, true)
            durationText.setTextColor(durationColor)
            durationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // duration 无法解析时回退到 episodeSources[0].duration
            val durationSec = item.duration.toDoubleOrNull()
                ?: item.episodeSources?.firstOrNull()?.duration?.toDoubleOrNull()
                ?: 0.0
            // duration is read as seconds, falling back to the first source's duration and then to
            // 0. For example, "90.5" becomes 90500 ms before formatting.
            durationText.text = AppUtils.formatDuration((durationSec * 1000).toInt())
        } else {
            holder.setGone(R.id.tv_time, true)
            durationText.text = ""
        }
    }
}
