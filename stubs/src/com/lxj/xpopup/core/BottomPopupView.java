// Stand-in for the XPopup library (not served here): a popup whose content sits at the bottom of
// the screen, full width, in a SmartDragLayout that a downward drag closes. (Java, so that the
// files may assign findViewById's result to the field t.)
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.widget.SmartDragLayout;
import com.talvatro.tianju.R;

public class BottomPopupView extends BasePopupView {
    /** The bottom container (the minified files' name); it carries the id R.id.smartDragLayout. */
    public SmartDragLayout t;

    public BottomPopupView(Context context) {
        super(context);
        t = new SmartDragLayout(context);
        t.setId(R.id.smartDragLayout);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        t.enableDrag = !Boolean.FALSE.equals(a_3.enableDrag);
    }

    @Override
    protected ViewGroup createContainer() {
        t.onDragClose = this::dismiss;
        return t;
    }
}
