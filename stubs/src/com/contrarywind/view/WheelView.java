// Stand-in for the WheelView library (not served here): a vertical picker wheel. It draws the
// adapter's items around a centre line, scrolls and flings with the finger, settles on an item
// and reports its index to the OnItemSelectedListener.
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical picker wheel that scrolls and flings with the finger, then settles on an item and
 * reports its index to the listener. Unlike the WheelView library, which draws its items curved as
 * if on a turning cylinder, this stub draws them flat and evenly spaced, sized by text size times
 * line spacing. The one-letter field is stored but never drawn.
 */
public class WheelView extends View {
    public enum DividerType { FILL, WRAP, CIRCLE }

    /** The label is drawn on the centre item only (kept as set; this wheel draws no label). */
    public boolean g;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private float offset;
    private int itemsVisibleCount = 7;
    private boolean alphaGradient;
    private int textXOffset;
    private boolean cyclic;
    private int dividerColor = 0xFFD5D5D5;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VelocityTracker velocity;
    private float lastY;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(20f);
    }

    public WheelAdapter getAdapter() { return adapter; }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int item) {
        currentItem = Math.max(0, Math.min(item, count() - 1));
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { this.listener = listener; }

    /** Text size in sp. */
    public void setTextSize(float size) {
        if (size > 0) paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setAlphaGradient(boolean alphaGradient) { this.alphaGradient = alphaGradient; invalidate(); }
    public void setTextXOffset(int offset) { textXOffset = offset; invalidate(); }
    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }
    public void setTypeface(Typeface typeface) { paint.setTypeface(typeface); invalidate(); }
    public void setDividerColor(int color) { dividerColor = color; invalidate(); }
    public void setDividerType(DividerType type) { dividerType = type; invalidate(); }
    public void setTextColorOut(int color) { textColorOut = color; invalidate(); }
    public void setTextColorCenter(int color) { textColorCenter = color; invalidate(); }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    private int count() { return adapter == null ? 0 : adapter.itemCount(); }

    private float itemHeight() { return paint.getTextSize() * lineSpacingMultiplier; }

    /** The index [steps] items from the current one, wrapped when cyclic, or -1 past an end. */
    private int indexAt(int steps) {
        int n = count();
        if (n == 0) return -1;
        int i = currentItem + steps;
        if (cyclic) return ((i % n) + n) % n;
        return i < 0 || i >= n ? -1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * itemsVisibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight();
        float centreY = getHeight() / 2f;
        float x = getWidth() / 2f + textXOffset;
        int half = itemsVisibleCount / 2 + 1;
        int shift = (int) Math.floor(offset / ih);
        float rest = offset - shift * ih;
        for (int k = -half; k <= half; k++) {
            int index = indexAt(shift + k);
            if (index < 0) continue;
            float y = centreY + k * ih - rest;
            float distance = Math.abs(y - centreY) / ih;
            paint.setColor(distance < 0.5f ? textColorCenter : textColorOut);
            if (alphaGradient) paint.setAlpha((int) (255 * Math.max(0f, 1f - distance / half)));
            Object item = adapter.getItem(index);
            canvas.drawText(item == null ? "" : item.toString(), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setAlpha(255);
        paint.setColor(dividerColor);
        float left = 0, right = getWidth();
        if (dividerType == DividerType.WRAP) {
            Object item = indexAt(0) < 0 ? null : adapter.getItem(indexAt(0));
            float w = paint.measureText(item == null ? "" : item.toString()) / 2 + ih / 4;
            left = getWidth() / 2f - w;
            right = getWidth() / 2f + w;
        }
        if (dividerType == DividerType.CIRCLE) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(getWidth() / 2f, centreY, ih / 2, paint);
            paint.setStyle(Paint.Style.FILL);
        } else {
            canvas.drawLine(left, centreY - ih / 2, right, centreY - ih / 2, paint);
            canvas.drawLine(left, centreY + ih / 2, right, centreY + ih / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) settle.cancel();
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float fling = -velocity.getYVelocity() * 0.25f;
                velocity.recycle();
                velocity = null;
                settleTo(Math.round(clamp(offset + fling) / itemHeight()));
                return true;
            default:
                return true;
        }
    }

    /** Keeps a non-cyclic wheel between its first and last items. */
    private float clamp(float value) {
        if (cyclic) return value;
        float ih = itemHeight();
        return Math.max(-currentItem * ih, Math.min(value, (count() - 1 - currentItem) * ih));
    }

    private void settleTo(final int steps) {
        settle = ValueAnimator.ofFloat(offset, steps * itemHeight());
        settle.setDuration(200);
        settle.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        settle.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) { cancelled = true; }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) return;
                currentItem = indexAt(steps);
                offset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(currentItem);
            }
        });
        settle.start();
    }
}
