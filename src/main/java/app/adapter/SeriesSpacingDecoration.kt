/*
 * Computes spacing for each item of a sectioned series list whose adapter is SeriesSectionAdapter.
 * Headings of empty sections get bottom space. Grid cards are spread over three columns with
 * equal-width insets. Linear cards get side padding, plus extra space at the top and bottom of
 * their section. Positions shift by one when a header is present, and any item that cannot be
 * resolved gets empty offsets.
 */
package app.adapter

import com.talvatro.tianju.R
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SeriesSpacingDecoration(
    
) : RecyclerView.ItemDecoration()
{

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Reset first so every early return leaves zero offsets rather than values from an earlier
        // call.
        outRect.setEmpty()
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val adapter = parent.adapter as? SeriesSectionAdapter ?: return
        // When a header exists it takes adapter position 0, so the data index is position − 1.
        val dataOffset = if (adapter.hasHeader) 1 else 0
        val item = adapter.data.getOrNull(position - dataOffset) ?: return
        val resources = parent.resources
        val side = resources.getDimensionPixelSize(R.dimen.series_list_padding_side)
        val block = resources.getDimensionPixelSize(R.dimen.dp_6)
        when (item) {
            is HeadingItem -> {
                // A heading whose section has cards gets no offset here; the cards' own top
                // offsets space it.
                if (item.section.seriesVos.isNotEmpty()) return
                val bottom = if (item.section.layout == "grid") block else side + block
                outRect.bottom = bottom
            }
            is SeriesCard -> {
                if (item.section.layout == "grid") {
                    val gap = resources.getDimensionPixelSize(R.dimen.series_grid_horizontal_spacing)
                    val column = item.index % 3
                    val leftShrink = side * 2 - gap
                    // e.g. side 16 and gap 8 give leftShrink 24 and (start, end) of (16, 0), (8,
                    // 8) and (0, 16) for columns 0 to 2. Outer edges get side, neighbours add up
                    // to gap, and each column gives up 16 px, so all columns stay the same width.
                    val start = side - column * leftShrink / 3
                    val end = (column + 1) * leftShrink / 3 + gap - side
                    // In right-to-left layouts the columns are mirrored, so the two insets swap
                    // sides.
                    if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        outRect.left = end
                        outRect.right = start
                    } else {
                        outRect.left = start
                        outRect.right = end
                    }
                    // Only the first row of three grid cards gets top space.
                    if (item.index < 3) outRect.top = block + gap
                    outRect.bottom = gap
                } else {
                    outRect.left = side
                    outRect.right = side
                    if (item.index == 0) outRect.top = side
                    // Only the last linear card of its section gets bottom space.
                    if (item.index == item.section.seriesVos.lastIndex) outRect.bottom = block
                }
            }
            is SectionBlock -> Unit
        }
    }
}
