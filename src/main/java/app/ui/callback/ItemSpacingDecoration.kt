/*
 * Adds evenly split horizontal gaps and a fixed bottom gap to single-span items in a three-column
 * grid. Items with a larger span, items without grid layout params, and items with no adapter
 * position get no offsets.
 */
package app.ui.callback

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) return

        if (lp.spanSize == 1) {
            // The gap is 10 dp converted to pixels. At density 2 this is 20 px.
            val spacing = (10 * parent.resources.displayMetrics.density).roundToInt()
            val column = lp.spanIndex
            val spanCount = 3
            // Each column gets a share of the gap so that neighbouring offsets add up to the full
            // gap and the outer edges get 0. With 20 px the columns get left/right offsets of
            // 0/14, 6/7 and 13/0. The span count is fixed at 3, so other column counts would split
            // unevenly.
            val leftAdd = column * spacing / spanCount
            val rightAdd = spacing - (column + 1) * spacing / spanCount

            // In right-to-left layouts column 0 sits on the right, so the two sides are swapped.
            if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                outRect.left = rightAdd
                outRect.right = leftAdd
            } else {
                outRect.left = leftAdd
                outRect.right = rightAdd
            }

            outRect.bottom = (12 * parent.resources.displayMetrics.density).roundToInt()
        }
    }
}
