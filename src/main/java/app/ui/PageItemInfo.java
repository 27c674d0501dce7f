/*
 * Mutable per-page record; SortingComparator kind 0 orders these by position, ascending.
 */
package app.ui;

import android.widget.FrameLayout;

public final class PageItemInfo {
    public FrameLayout container;
    public int position;
    public boolean scrolling;
    public float positionOffset;
    public float widthFactor;
}
