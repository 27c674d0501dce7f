// Stand-in for the XPopup library (not served here): an attach popup drawn as a bubble whose
// arrow points at the anchor. The minified files set its fields: t/u extra offsets, A the widest
// the bubble may be, B the space between anchor and bubble, v the BubbleLayout. (Java, so that
// the files may assign findViewById's result to v.)
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.widget.BubbleLayout;
import com.talvatro.tianju.R;

public class BubbleAttachPopupView extends AttachPopupView {
    public int t;
    public int u;
    public int A;
    public int B;
    /** The bubble container; it carries the id R.id.bubbleLayout. */
    public BubbleLayout v;

    public BubbleAttachPopupView(Context context) {
        super(context);
        v = new BubbleLayout(context);
        v.setId(R.id.bubbleLayout);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ViewGroup createContainer() { return v; }

    @Override
    public int getMaxWidth() { return getPopupInfo().f > 0 ? getPopupInfo().f : A; }

    @Override
    protected int anchorGap() { return B; }

    @Override
    protected int extraOffsetX() { return t; }

    @Override
    protected int extraOffsetY() { return u; }

    @Override
    protected void onPlaced(PopupPosition position, int anchorX, int anchorY) {
        v.setLook(position, position == PopupPosition.Top || position == PopupPosition.Bottom ? anchorX : anchorY);
    }
}
