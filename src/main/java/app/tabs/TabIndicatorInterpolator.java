/*
 * Positions a tab indicator drawable between a start tab and an end tab as offset runs from 0 to
 * 1. It keeps the drawable's top and bottom and changes only left, right and, in one mode, alpha.
 * Mode 0 slides both edges along eased curves. Any other mode switches tabs at the halfway point
 * and fades the indicator out and back in.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.anim.AnimationUtils2;

import com.google.android.material.tabs.TabLayout;

public final class TabIndicatorInterpolator extends com.google.android.material.tabs.a_2 {
    public final int mode;

    public TabIndicatorInterpolator(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void b(TabLayout tabLayout, View startView, View endView, float offset, Drawable indicator) {
        switch (mode) {
            case 0: {
                int left;
                int right;
                RectF startBounds = com.google.android.material.tabs.a_2.a(tabLayout, startView);
                RectF endBounds = com.google.android.material.tabs.a_2.a(tabLayout, endView);
                if(startBounds.left < endBounds.left) {
                    // When moving right, the left edge follows 1−cos(offset·π/2) and starts
                    // slowly, while the right edge follows sin(offset·π/2) and starts fast, so the
                    // indicator stretches and then shrinks. At offset 0.5 the right edge is about
                    // 71% of the way there and the left edge about 29%.
                    left = AnimationUtils2.lerpInt(((int)startBounds.left), ((float)(1.0 - Math.cos(((double)offset) * 3.141592653589793 / 2.0))), ((int)endBounds.left));
                    right = AnimationUtils2.lerpInt(((int)startBounds.right), ((float)Math.sin(((double)offset) * 3.141592653589793 / 2.0)), ((int)endBounds.right));
                }
                else {
                    // When moving left the curves swap, so the left edge leads and the right edge
                    // trails.
                    left = AnimationUtils2.lerpInt(((int)startBounds.left), ((float)Math.sin(((double)offset) * 3.141592653589793 / 2.0)), ((int)endBounds.left));
                    right = AnimationUtils2.lerpInt(((int)startBounds.right), ((float)(1.0 - Math.cos(((double)offset) * 3.141592653589793 / 2.0))), ((int)endBounds.right));
                }
                indicator.setBounds(left, indicator.getBounds().top, right, indicator.getBounds().bottom);
                return;
            }
            default: {
                // Below offset 0.5 the bounds come from the start view, and from 0.5 on from the
                // end view.
                RectF bounds = com.google.android.material.tabs.a_2.a(tabLayout, (offset < 0.5f ? startView : endView));
                // The two calls split offset at 0.5 with their value pairs reversed: alpha fades
                // from 1 to 0 over the first half and back to 1 over the second.
                float alpha = offset < 0.5f ? AnimationUtils2.mapRange(1.0f, 0.0f, 0.0f, 0.5f, offset) : AnimationUtils2.mapRange(0.0f, 1.0f, 0.5f, 1.0f, offset);
                indicator.setBounds(((int)bounds.left), indicator.getBounds().top, ((int)bounds.right), indicator.getBounds().bottom);
                // The alpha fraction is scaled to 0..255 and truncated, so 0.5 gives 127.
                indicator.setAlpha(((int)(alpha * 255.0f)));
                return;
            }
        }
    }
}
