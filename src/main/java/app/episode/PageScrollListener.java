/*
 * Turns RecyclerView child attach and detach events into page callbacks on the layout manager's
 * pageListener. A page counts as selected only when its attach leaves a single child, which lets a
 * pending selection filter out every other position until it arrives. Each detach is reported with
 * its position.
 */
package app.episode;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager;

public final class PageScrollListener implements RecyclerView.OnChildAttachStateChangeListener {

    public final AUIVideoFunctionListLayoutManager layoutManager;
    public final RecyclerView recyclerView;

    public PageScrollListener(AUIVideoFunctionListLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        AUIVideoFunctionListLayoutManager lm = layoutManager;
        int position = lm.getPosition(view);
        if (lm.pageListener == null) return;
        // With two pages in view during a scroll, no selection is reported.
        if (recyclerView.getChildCount() == 1) {
            // While a selection is pending, other positions are ignored; the matching one clears
            // it after being reported.
            if (lm.pendingSelection >= 0 && position != lm.pendingSelection) {
                return;
            }
            lm.pageListener.onPageSelected(position);
            if (lm.pendingSelection >= 0 && position == lm.pendingSelection) {
                lm.pendingSelection = -1;
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        AUIVideoFunctionListLayoutManager lm = layoutManager;
        int position = lm.getPosition(view);
        if (lm.pageListener != null) {
            lm.pageListener.onPageDetached(position);
        }
    }
}
