/*
 * Binds series cards in a three-column grid and works out each card's width before passing binding
 * to bindSeriesItem. The width comes from contentWidth when it is above zero, otherwise from the
 * real screen width minus 32dp.
 */
package app.adapter

import android.graphics.Point
import android.view.WindowManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import app.adapter.base.PagedAdapter
import app.util4.AppUtils
import app.util4.bindSeriesItem

/** 短剧网格卡适配器 */
class SeriesGridAdapter(val compactCorner: Boolean) : PagedAdapter<SeriesVo>(R.layout.item_series_grid_card, null) {

    /**
     * Zero means unset. Setting contentWidth does not rebind, so call notifyAllContentChanged
     * afterwards.
     */
    var cachedSpanWidth = 0

    /** The list's inner width, the cards' width source ([cachedSpanWidth]). */
    var contentWidth: Int
        get() = cachedSpanWidth
        set(value) { cachedSpanWidth = value }

    /** Rebinds every card, e.g. after [contentWidth] changed. */
    fun notifyAllContentChanged() = notifyItemRangeChanged(0, itemCount)

    /** 绑定网格中的短剧卡片；非最后一行的卡片宽度扣除半个间距。 */
    override fun convert(holder: BaseViewHolder, item: SeriesVo) {
        val spanWidth = cachedSpanWidth.takeIf { it > 0 } ?: run {
            val windowManager = context.getSystemService("window") as WindowManager?
            val screenWidth = if (windowManager == null) {
                -1
            } else {
                val point = Point()
                windowManager.defaultDisplay.getRealSize(point)
                point.x
            }
            screenWidth - (32f * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        val columns = 3
        val itemPosition = holder.bindingAdapterPosition
        // The row count rounds up, e.g. 7 items give (7 + 2) / 3 = 3 rows, so positions 0 to 5 are
        // narrowed and position 6 keeps the full width.
        val totalRows = if (itemCount <= 0) {
            0
        } else {
            (itemCount + columns - 1) / columns
        }
        val gap = context.resources.getDimensionPixelSize(R.dimen.spacing_lh)
        val edgeGap = gap / 2
        // For example, spanWidth 1000 with spacing 24 gives 988. The width never drops below half
        // the spacing, and a single row is never narrowed.
        val spanWidthWithGap = if (spanWidth > 0 && totalRows > 1 && itemPosition < (totalRows - 1) * columns) {
            (spanWidth - edgeGap).coerceAtLeast(edgeGap)
        } else {
            spanWidth
        }

        AppUtils.bindSeriesItem(
            context,
            holder,
            item,
            compactCorner,
            spanWidthWithGap,
            holder.bindingAdapterPosition
        )
    }
}
