/*
 * Spaces items in a grid list so the inner gaps in each row are equal. Each column takes a share
 * of the gap popup.dp(8) on its left and right, and a bottom gap is added per item.
 */
package app.ui.popup

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talvatro.tianju.ui.popup.SeriesRewardPopup

class GridSpacingDecoration(
    private val spanCount: Int,
    private val popup: SeriesRewardPopup,
    private val skipLastRow: Boolean,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childPosition = parent.getChildAdapterPosition(view)
        // Views without an adapter position get a negative value and keep their offsets unchanged.
        if (childPosition < 0) return
        val column = childPosition % spanCount
        // If dp(8) returns 24 and spanCount is 3, column 0 gets left 0 and right 16, column 1 gets
        // 8 and 8, and column 2 gets 16 and 0.
        outRect.left = popup.dp(8) * column / spanCount
        outRect.right = popup.dp(8) * (spanCount - 1 - column) / spanCount
        // When skipLastRow is true, only positions below spanCount (the first row) get the bottom
        // gap; otherwise every item does.
        outRect.bottom = if (skipLastRow && childPosition >= spanCount) 0 else popup.dp(8)
    }
}
