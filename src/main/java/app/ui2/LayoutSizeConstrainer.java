/*
 * Clamps a ViewGroup and its first child to optional maximum and fixed sizes, then posts a
 * callback. It reads the parent's measured size, so it must run after measurement; with no child
 * nothing changes and the callback is not posted.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;

import app.anim.RunnableTask;

public final class LayoutSizeConstrainer implements Runnable {
    public final ViewGroup parent;
    public final int maxWidth;
    public final int width;
    public final int maxHeight;
    public final int height;
    public final Runnable callback;

    public LayoutSizeConstrainer(ViewGroup parent, int maxWidthDp, int widthDp, int maxHeightDp, int heightDp, Runnable callback) {
        this.parent = parent;
        this.maxWidth = maxWidthDp;
        this.width = widthDp;
        this.maxHeight = maxHeightDp;
        this.height = heightDp;
        this.callback = callback;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams parentLp = parent.getLayoutParams();
        View child = parent.getChildAt(0);
        if (child != null) {

            ViewGroup.LayoutParams childLp = child.getLayoutParams();
            int parentWth = parent.getMeasuredWidth();

            // A positive maxWidth shrinks the parent only when it measured wider; a MATCH_PARENT
            // child takes the smaller of measured width and maxWidth minus its side margins, e.g.
            // parent 500, max 300, margins 10 and 10 give parent 300 and child 280.
            if (maxWidth > 0) {

                if (parentWth > maxWidth) {
                    int finalWth = Math.min(parentWth, maxWidth);
                    parentLp.width = finalWth;
                }
                if (childLp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    childLp.width = Math.min(parentWth, maxWidth);
                    if (childLp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) childLp;
                        childLp.width = childLp.width - marginLp.leftMargin - marginLp.rightMargin;
                    }
                }

                // A positive width overrides both, still capped by maxWidth, e.g. width 200 gives
                // 200 to each.
                if (width > 0) {
                    parentLp.width = Math.min(width, maxWidth);
                    childLp.width = Math.min(width, maxWidth);
                }
            } else {
                if (width > 0) {
                    parentLp.width = width;
                    childLp.width = width;
                }
            }

            // Height follows the same rules, except that a MATCH_PARENT child is not shrunk; zero
            // or negative limits mean no limit.
            if (maxHeight > 0) {
                int parentHth = parent.getMeasuredHeight();
                if (parentHth > maxHeight) {
                    int finalHth = Math.min(parentHth, maxHeight);
                    parentLp.height = finalHth;
                }

                if (height > 0) {
                    parentLp.height = Math.min(height, maxHeight);
                    childLp.height = Math.min(height, maxHeight);
                }
            } else {
                if (height > 0) {
                    parentLp.height = height;
                    childLp.height = height;
                }
            }

            child.setLayoutParams(childLp);
            parent.setLayoutParams(parentLp);

            // The callback is posted to the parent's queue, so it runs after this method returns
            // rather than during it.
            parent.post(new RunnableTask(callback, 12));
        }
    }
}
