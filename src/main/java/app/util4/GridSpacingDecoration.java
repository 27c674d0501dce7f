/*
 * Gives each grid item offsets so that spanCount columns get even gaps of spacing pixels, leaving
 * the first headerCount adapter items untouched.
 */
package app.util4;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final boolean includeEdge;
    public int headerCount;
    public final int spacing;
    public final int spanCount;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int adapterPosition = recyclerView.getChildAdapterPosition(view);
        int headerCount = this.headerCount;
        // Header items get no offsets.
        if (adapterPosition + 1 <= headerCount) return;

        // Positions count from the first non-header item, so with one header and 3 columns,
        // adapter item 4 is position 3 and column 0.
        int position = headerCount > 0 ? adapterPosition - headerCount : adapterPosition;
        int column = position % this.spanCount;

        if (this.includeEdge) {
            // With edges, spacing 30 and 3 columns, column 0 gets left 30 and right 10, and column
            // 1 gets left 20 and right 20, so every gap totals 30.
            rect.left = this.spacing - (this.spacing * column / this.spanCount);
            rect.right = this.spacing * (column + 1) / this.spanCount;
        } else {
            rect.left = this.spacing * column / this.spanCount;
            rect.right = this.spacing - (this.spacing * (column + 1) / this.spanCount);
        }

        if (position < this.spanCount) {
            rect.top = this.spacing;
        }
        rect.bottom = this.spacing;
    }

    /**
     * Three columns with no outer edge spacing and one header item.
     */
    public GridSpacingDecoration(int spacing) {
        this(3, spacing, false);
        this.headerCount = 1;
    }
}
