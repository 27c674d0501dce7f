/*
 * Adds spacing around RecyclerView grid items, worked out from each item's adapter position, with
 * the formula picked by mode. Mode 0 divides by Int.MAX_VALUE columns and sets a top and bottom
 * gap on items. Any other mode splits the spacing across four columns.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距装饰器
 * 支持两种模式：
 * - Mode 0: 使用 Int.MAX_VALUE 作为列数，含左侧、上下间距
 * - 其他: 固定网格模式 - 固定4列网格布局
 *
 * @param spacing 间距大小（像素）
 * @param mode 网格模式，0为 Int.MAX_VALUE 列，其他为固定4列网格
 */
class GridSpacingItemDecoration(
    val spacing: Int,
    val mode: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (mode) {
            0 -> {
                // 列数为 Int.MAX_VALUE
                val position = parent.getChildAdapterPosition(view)
                val spanCount = Int.MAX_VALUE
                val column = position % spanCount

                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                if (position < spanCount) {
                    // 顶部项目添加上间距
                    outRect.top = spacing
                }
                // 所有项目添加下间距
                outRect.bottom = spacing
            }
            else -> {
                // 固定4列网格模式
                val position = parent.getChildAdapterPosition(view)
                // A view that is not bound to an adapter position reports -1, and returning here
                // leaves outRect as it was passed in.
                if (position < 0) return

                val spanCount = 4
                val column = position % spanCount

                // With spacing 12, columns 0 to 3 get left/right offsets of 0/9, 3/6, 6/3 and 9/0.
                // Neighbouring gaps always sum to 12, and the outer edges stay flush.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount

                // Only rows after the first get a top gap, and no bottom is set, so rows are
                // separated by one gap with none above the grid.
                if (position >= spanCount) {
                    // 第二行及以后的项目添加上间距
                    outRect.top = spacing
                }
            }
        }
    }
}
