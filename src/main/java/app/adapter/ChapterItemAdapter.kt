/*
 * Binds downloaded-series summaries into a list that has an optional edit mode for picking several
 * rows. The selection lives in selectedKeys as strings from keyOf, not in the items, so it
 * survives rebinding. convert reads editMode and selectedKeys to draw each checker. selectAll and
 * clearSelection change the set and then refresh every row.
 */
package app.adapter

import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import app.event.model.DownloadSeriesSummary
import app.util4.ImageLoader

class ChapterItemAdapter : PagedAdapter<Any>(R.layout.item_download_series, null) {

    var editMode: Boolean = false
    val selectedKeys: LinkedHashSet<String> = LinkedHashSet()

    fun keyOf(series: DownloadSeriesSummary): String {
        val s = series.seriesId
        // The prefixes keep the two key forms apart. A seriesId of "42" gives "id:42". An empty id
        // falls back to title and contentType, for example "title:Foo|1", so two series without
        // ids differ only when their title or contentType differs.
        return if (s.isNotEmpty()) "id:$s" else "title:${series.seriesTitle}|${series.contentType}"
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        val series = item as DownloadSeriesSummary
        val ctx = context
        ImageLoader.loadVideoCover(ctx, holder.getView(R.id.iv_cover), series.seriesId, series.seriesCoverUrl, series.contentType, 8, 0)
        holder.setText(R.id.tv_title, series.seriesTitle)
        holder.setText(
            R.id.tv_series_meta,
            ctx.getString(R.string.download_series_meta, series.episodeCount, com.bumptech.glide.e_2.x(series.totalSize))
        )
        val cb = holder.getView<android.widget.ImageView>(R.id.iv_checker)
        cb.isVisible = editMode
        if (editMode) {
            cb.setImageResource(if (selectedKeys.contains(keyOf(series))) R.drawable.ic_pick_rp_2 else R.drawable.ic_pick_rp_1)
        }
    }

    // Selection in edit mode (MyDownloadActivity).
    /** Key of the row at [position]. */
    fun keyAt(position: Int): String = keyOf(items[position] as DownloadSeriesSummary)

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
