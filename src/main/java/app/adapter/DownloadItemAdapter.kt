/*
 * Binds individual episode download records to rows that show a cover, a composed title, the file
 * size and a done-or-percent status. It uses the same edit-mode selection scheme as the series
 * list. Selection is stored in selectedKeys as keys built from episodeId and quality. So the same
 * episode downloaded in two qualities is selected separately, and selectAll adds one key per row.
 */
package app.adapter

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import app.event.model.EpisodeDownloadEntity
import app.util4.ImageLoader

class DownloadItemAdapter : PagedAdapter<Any>(R.layout.item_episode_download, null) {

    var editMode: Boolean = false
    val selectedKeys: LinkedHashSet<String> = LinkedHashSet()

    fun keyOf(entity: EpisodeDownloadEntity): String = "${entity.episodeId}|${entity.quality}"

    override fun convert(holder: BaseViewHolder, item: Any) {
        val entity = item as EpisodeDownloadEntity
        val ctx = context
        ImageLoader.loadCoverWithPlaceholder(
            ctx,
            holder.getView(R.id.iv_cover),
            entity.episodeCoverUrl,
            8
        )
        val rawTitle = entity.episodeTitle
        val seriesTitle = entity.seriesTitle
        // An empty episode title is built from the series title and the episode number. A title
        // that already contains the series title, or any title when the series title is empty, is
        // used as it is. Otherwise both are combined through the with-series format string, so "Ep
        // 3" in series "Foo" is not shown bare.
        val title = when {
            rawTitle.isEmpty() -> ctx.getString(R.string.download_episode_title_format, seriesTitle, entity.episodeNumber)
            seriesTitle.isEmpty() || rawTitle.contains(seriesTitle) -> rawTitle
            else -> ctx.getString(R.string.download_episode_title_with_series, seriesTitle, rawTitle)
        }
        holder.setText(R.id.tv_title, title)
        holder.setText(R.id.tv_series_meta, com.bumptech.glide.e_2.x(entity.fileSize))
        // Status 2 is the only value treated as finished. Any other status shows progress clamped
        // to 0..100, so a stored 130 shows as 100 and -5 shows as 0. The status colour follows the
        // same done flag.
        val done = entity.downStatus == 2
        holder.setText(
            R.id.tv_download_status,
            if (done) ctx.getString(R.string.download_status_done)
            else ctx.getString(R.string.download_progress_format, entity.downProgress.coerceIn(0, 100))
        )
        holder.setTextColor(
            R.id.tv_download_status,
            ContextCompat.getColor(ctx, if (done) R.color.color_4 else R.color.color_5)
        )
        val cb = holder.getView<android.widget.ImageView>(R.id.iv_checker)
        cb.isVisible = editMode
        if (editMode) {
            cb.setImageResource(if (selectedKeys.contains(keyOf(entity))) R.drawable.ic_pick_rp_2 else R.drawable.ic_pick_rp_1)
        }
    }

    // Selection in edit mode (MyDownloadActivity).
    /** Key of the row at [position]. */
    fun keyAt(position: Int): String = keyOf(items[position] as EpisodeDownloadEntity)

    /** Selects every row. */
    fun selectAll() {
        items.indices.forEach { selectedKeys.add(keyAt(it)) }
        notifyDataSetChanged()
    }

    /** Unselects every row. */
    fun clearSelection() {
        selectedKeys.clear()
        notifyDataSetChanged()
    }

    /** Selects the row of [key], or unselects it when it is selected. */
    fun toggle(key: String) {
        if (!selectedKeys.remove(key)) selectedKeys.add(key)
    }
}
