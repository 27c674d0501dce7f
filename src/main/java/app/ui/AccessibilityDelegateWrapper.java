/*
 * Supplies accessibility data for several widget types from one delegate class, choosing the
 * behaviour by the kind given at construction and casting target to match it. For a ViewPager
 * (kind 0) it reports the pager as scrollable only when its adapter holds more than one page. It
 * offers forward and backward actions according to canScrollHorizontally and then carries out
 * those same actions in performAccessibilityAction. The other kinds copy checked, checkable,
 * collection position or hint values from their target onto the node after the base delegate has
 * filled it in.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

import app.accessibility.NodeInfoWrapper;
import app.util.AccessibilityDelegateBase;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

public final class AccessibilityDelegateWrapper extends AccessibilityDelegateBase {
    // selects which kind of target view this delegate describes
    public final int kind;
    /**
     * Cast in each method to the type its kind expects: ViewPager for 0, MaterialButtonToggleGroup
     * for 1, CheckableImageButton for 2, NavigationMenuItemView for 3 and j_2 for any other kind
     * during node setup; a mismatch fails with ClassCastException.
     */
    public final Object target;

    public AccessibilityDelegateWrapper(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPopulateAccessibilityEvent(View v, AccessibilityEvent event) {
        int currentKind = this.kind;
        // The base populate runs first, so the class name, scrollable flag and item indices set
        // below replace whatever it wrote.
        super.onPopulateAccessibilityEvent(v, event);
        switch(currentKind) {
            case 0:
                event.setClassName(ViewPager.class.getName());
                ViewPager pager = (ViewPager)this.target;
                ObservableDataAdapter adapter = pager.e;
                // A pager with no adapter, or with 0 or 1 page, reports itself not scrollable;
                // with 3 pages this is true.
                boolean isPageable = adapter != null && adapter.getCount() > 1;
                event.setScrollable(isPageable);
                // Only events of type 4096 get an item count and indices; from and to index both
                // come from pager.f, so the range covers a single item.
                if(event.getEventType() == 4096) {
                    ObservableDataAdapter currentAdapter = pager.e;
                    if(currentAdapter != null) {
                        event.setItemCount(currentAdapter.getCount());
                        event.setFromIndex(pager.f);
                        event.setToIndex(pager.f);
                    }
                }

                return;
            case 2:
                event.setChecked(((CheckableImageButton)this.target).d);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View v, NodeInfoWrapper nodeInfo) {
        Object target = this.target;
        View.AccessibilityDelegate delegate = this.delegate;
        switch(this.kind) {
            case 0:
                delegate.onInitializeAccessibilityNodeInfo(v, nodeInfo.info);
                nodeInfo.setClassName(ViewPager.class.getName());
                ViewPager pager = (ViewPager)target;
                ObservableDataAdapter adapter = pager.e;
                boolean canScrollBack = true;
                boolean pageable = adapter == null || adapter.getCount() <= 1 ? false : true;
                nodeInfo.setScrollable(pageable);
                if(pager.canScrollHorizontally(1)) {
                    // Action 0x1000 (4096) is added only when a forward scroll is possible, and
                    // 0x2000 (8192) below only when a backward one is; performAccessibilityAction
                    // handles these same two values.
                    nodeInfo.addAction(0x1000);
                }

                if(!pager.canScrollHorizontally(-1)) {
                    canScrollBack = false;
                }

                if(canScrollBack) {
                    nodeInfo.addAction(0x2000);
                }

                return;
            case 1:
                AccessibilityNodeInfo itemInfo = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(v, itemInfo);
                int styleRes = MaterialButtonToggleGroup.k;
                ((MaterialButtonToggleGroup)target).getClass();
                int index;
                if(v instanceof MaterialButton) {
                    index = 0;
                    // Walks the children in order, counting earlier ones that are MaterialButtons
                    // with c(child) true; when v is reached, that count is its column. For
                    // example, children A, B, v with c true for A only gives column 1.
                    for(int child = 0; child < ((MaterialButtonToggleGroup)target).getChildCount(); ++child) {
                        if(((MaterialButtonToggleGroup)target).getChildAt(child) == v) {
                            // Row 0 with row and column span 1 and heading false; the selected
                            // flag is taken from the button's o field.
                            itemInfo.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, index, 1, false, ((MaterialButton)v).o));
                            return;
                        }

                        if(((MaterialButtonToggleGroup)target).getChildAt(child) instanceof MaterialButton && ((MaterialButtonToggleGroup)target).c(child)) {
                            ++index;
                        }
                    }
                }

                // a view that was not found among the group's buttons gets no column
                index = -1;
                itemInfo.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, index, 1, false, ((MaterialButton)v).o));
                return;
            case 2:
                AccessibilityNodeInfo buttonInfo = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(v, buttonInfo);
                CheckableImageButton checkableButton = (CheckableImageButton)target;
                // Both flags are read from the button's e and d fields each time the node is
                // built.
                buttonInfo.setCheckable(checkableButton.e);
                buttonInfo.setChecked(checkableButton.d);
                return;
            case 3:
                AccessibilityNodeInfo menuInfo = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(v, menuInfo);
                menuInfo.setCheckable(((NavigationMenuItemView)target).x);
                return;
            default:
                delegate.onInitializeAccessibilityNodeInfo(v, nodeInfo.info);
                com.google.android.material.datepicker.j_2 picker = (com.google.android.material.datepicker.j_2)target;
                // The hint switches between two string resources depending on whether picker.m's
                // visibility is 0, which is View.VISIBLE.
                nodeInfo.setHintText((picker.m.getVisibility() == 0 ? picker.getString(2131886807) : picker.getString(2131886805)));
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View v, int action, Bundle arguments) {
        if(this.kind != 0) {
            return super.performAccessibilityAction(v, action, arguments);
        }

        // For the pager, the base delegate gets the first chance, and only an action it leaves
        // unhandled is turned into a page change.
        boolean handled = super.performAccessibilityAction(v, action, arguments);
        if(!handled) {
            ViewPager pager = (ViewPager)this.target;
            switch(action) {
                case 4096: {
                    if(pager.canScrollHorizontally(1)) {
                        // Moves to one index past pager.f and reports the action handled; when no
                        // forward scroll is possible, the action returns false and nothing
                        // changes.
                        pager.setCurrentItem(pager.f + 1);
                        return true;
                    }

                    return false;
                }
                case 8192: {
                    if(pager.canScrollHorizontally(-1)) {
                        pager.setCurrentItem(pager.f - 1);
                        return true;
                    }

                    return false;
                }
                default: {
                    return false;
                }
            }
        }

        return true;
    }
}
