/*
 * Forwards adapter data-set notifications to a widget chosen by kind: a ViewPager for 0, an s0_2
 * for 1 and a TabLayout otherwise. For kind 0 and the default, change and invalidation make the
 * same call. For kind 1, a change calls c() only while z.isShowing() is true, whereas invalidation
 * always calls dismiss().
 */
package app.ui;

import android.database.DataSetObserver;

import androidx.appcompat.widget.s0_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class DataSetChangeObserver extends DataSetObserver {
    // selects which kind of target is refreshed on data changes
    public final int kind;
    public final Object target;

    public DataSetChangeObserver(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch(this.kind) {
            case 0:
                ((ViewPager)this.target).e();
                return;
            case 1:
                if(((s0_2)this.target).z.isShowing()) {
                    ((s0_2)this.target).c();
                }

                return;
            default:
                ((TabLayout)this.target).h();
                return;
        }
    }

    @Override
    public final void onInvalidated() {
        switch(this.kind) {
            case 0:
                ((ViewPager)this.target).e();
                return;
            case 1:
                ((s0_2)this.target).dismiss();
                return;
            default:
                ((TabLayout)this.target).h();
                return;
        }
    }
}
