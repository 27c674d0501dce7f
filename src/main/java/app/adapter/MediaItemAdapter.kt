/*
 * Binds downloaded episodes into rows showing the series cover, a title, watch progress and a
 * compact file size, with a checker drawn only in edit mode. Selection here is looked up by
 * episodeId alone. The class has no selection helpers, so callers fill selectedKeys and refresh
 * the rows themselves.
 */
package app.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import app.event.model.EpisodeDownloadEntity
import app.util4.ImageLoader
import java.util.Locale

class MediaItemAdapter() : PagedAdapter<Any>(R.layout.item_media_merged, null) {
    var editMode: Boolean = false
    val selectedKeys: LinkedHashSet<String> = LinkedHashSet()
    override fun convert(holder: BaseViewHolder, item: Any) {
        val entity = item as EpisodeDownloadEntity
        val ctx = context
        ImageLoader.loadCoverWithPlaceholder(ctx, holder.getView(R.id.iv_cover), entity.seriesCoverUrl, 8)
        var title = entity.episodeTitle
        if (title.isEmpty()) {
            title = ctx.getString(R.string.download_episode_title_format, entity.seriesTitle, entity.episodeNumber)
        }

        holder.setText(R.id.tv_title, title)
        //已观看进度
        val pct = entity.watchPercent
        val sec = entity.watchDurationSec
        // A positive watchPercent wins over seconds. Otherwise, positive seconds are shown as
        // minutes:seconds with two-digit seconds, so 125 gives "2:05".
        val desc = when {
            pct > 0 -> ctx.getString(R.string.history_completed, pct)
            sec > 0 -> ctx.getString(R.string.media_watch_progress, "${sec / 60}:${(sec % 60).toString().padStart(2, '0')}")
            else -> ctx.getString(R.string.media_not_started)
        }
        holder.setText(R.id.tv_series_meta, desc)
        //集视频大小
        val size = entity.fileSize
        // Sizes under 1024 KB show whole kilobytes, so 512000 bytes gives "500KB". From 10 MB up,
        // megabytes are truncated, so 15728640 bytes gives "15M". Between these, %.0f rounds, so
        // 1.5 MB gives "2M".
        val sizeText = if (size <= 0L) "0B" else {
            val kb = size / 1024.0
            if (kb < 1024.0) "${kb.toInt()}KB" else {
                val mb = kb / 1024.0
                if (mb >= 10.0) String.format(Locale.US, "%dM", mb.toInt()) else String.format(Locale.US, "%.0fM", mb)
            }
        }
        holder.setText(R.id.tv_file_size, sizeText)
        if (editMode) {
            holder.setVisible(R.id.iv_checker, true)
            holder.setImageResource(
                R.id.iv_checker,
                if (selectedKeys.contains(entity.episodeId)) R.drawable.ic_pick_rp_2 else R.drawable.ic_pick_rp_1
            )
        } else {
            holder.setGone(R.id.iv_checker, true)
        }
    }
}
