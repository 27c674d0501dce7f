/*
 * Lays out ranking-card cells in a RecyclerView. Slots without a series become zero-size
 * placeholder views. Slots with a series inflate a series item, whose width is set from
 * availableWidth and columnCount before AppUtils.bindSeriesItem fills it with compact, the
 * computed width and the row index. Callers set items, availableWidth and columnCount; the adapter
 * reads them on each bind.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.MultiClickListener
import app.util4.AppUtils
import app.util4.bindSeriesItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RankingCardAdapter(
    val itemHeight: Int,
    val compact: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<HomeRankingCardSlot> = emptyList()
    var availableWidth = 0
    var columnCount = 0
    var lastClickTime = 0L
    var sourceName = ""

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is decided only by whether the slot has a series, so placeholders never
        // share holders with real items.
        return if (items[position].series == null) VIEW_TYPE_PLACEHOLDER else VIEW_TYPE_SERIES
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_PLACEHOLDER) {
            // A bare View with 0×0 layout params keeps the slot's position while taking no space.
            return BaseViewHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(0, 0)
            })
        }
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_series_list, parent, false)
        ).apply {
            // The click listener is attached once per created holder rather than on each bind.
            itemView.setOnClickListener(MultiClickListener(this@RankingCardAdapter, this))
        }
    }

    /**
     * For example, with availableWidth 300, columnCount 3 and a gap of 8, index 0 gets width 292
     * and index 2 (the last column) gets 300.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseHolder = holder as BaseViewHolder
        val slot = items[position]
        if (slot.series == null) return
        val gapWidth = holder.itemView.resources.getDimensionPixelSize(R.dimen.common_margin16) / 2
        // 非最后一列时扣除列间距
        val nextContainerWidth =
            if (availableWidth > 0 && columnCount > 1 && slot.rankingIndex < columnCount - 1) {
                (availableWidth - gapWidth).coerceAtLeast(gapWidth)
            } else {
                // The final clamp keeps the width at 1 or more, so an unset availableWidth of 0
                // still yields width 1.
                availableWidth
            }.coerceAtLeast(1)
        val layoutParams = holder.itemView.layoutParams
        // The layout params are reassigned only when width or height actually changed.
        if (layoutParams.width != nextContainerWidth || layoutParams.height != itemHeight) {
            layoutParams.width = nextContainerWidth
            layoutParams.height = itemHeight
            holder.itemView.layoutParams = layoutParams
        }
        slot.series?.let { series ->
            AppUtils.bindSeriesItem(
                baseHolder.itemView.context,
                baseHolder,
                series,
                compact,
                nextContainerWidth,
                slot.rowIndex,
            )
        }
    }

    companion object {
        private const val VIEW_TYPE_SERIES = 0
        private const val VIEW_TYPE_PLACEHOLDER = 1
    }
}
