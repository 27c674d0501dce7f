// Stand-in for the XPopup library (not served here): a popup is a full-screen layer added to its
// activity's decor view, holding a container that subclasses place (centre, bottom, by an anchor)
// and into which the subclass's layout (getImplLayoutId) is inflated. It calls the hooks that the
// app's popups override, in the library's order: onCreate/p once, beforeShow, onShow/r and
// doAfterShow after it is laid out, onDismiss/q when it goes, then the dismissWith action.
// (Java, so that the files may read its getters as properties: popupInfo, maxWidth, implLayoutId.)
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner, LifecycleObserver {
    public static final int SHADOW_COLOR = 0x7f000000;

    /** The options this popup shows with (the minified files' name for popupInfo). */
    public PopupInfo a_3 = new PopupInfo();
    /** The subclass's layout, inflated at the first show. */
    public View popupImplView;

    private ViewGroup container;
    private boolean created;
    private boolean showing;
    private Runnable afterDismiss;
    private OnBackPressedCallback backCallback;
    private final Rect hitRect = new Rect();
    /** Created with the popup's views, started while it shows, destroyed with its views. */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public BasePopupView(Context context) {
        super(context);
    }

    @Override
    public Lifecycle getLifecycle() { return lifecycleRegistry; }

    public PopupInfo getPopupInfo() { return a_3; }
    public void setPopupInfo(PopupInfo info) { a_3 = info; }
    public View getPopupImplView() { return popupImplView; }

    public int getImplLayoutId() { return 0; }
    public int getPopupWidth() { return a_3.g; }
    public int getPopupHeight() { return 0; }
    public int getMaxWidth() { return a_3.f; }
    public int getMaxHeight() { return 0; }

    /** The view group that holds the subclass's layout; each popup kind places it. */
    protected ViewGroup createContainer() {
        FrameLayout frame = new FrameLayout(getContext());
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return frame;
    }

    protected final ViewGroup contentParent() {
        if (container == null) container = createContainer();
        return container;
    }

    /** Dims the activity behind the popup (hasShadowBg). */
    protected void applyShadow(boolean shadow) {
        setBackgroundColor(shadow ? SHADOW_COLOR : Color.TRANSPARENT);
    }

    protected void onCreate() {}
    protected void p() {}
    protected void beforeShow() {}
    protected void onShow() {}
    protected void r() {}

    /** Focuses the first input and opens the keyboard when autoOpenSoftInput (i) is set. */
    protected void doAfterShow() {
        if (!Boolean.TRUE.equals(a_3.i)) return;
        EditText input = firstInput(popupImplView);
        if (input == null) return;
        input.requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.showSoftInput(input, 0);
    }

    protected void onDismiss() {}
    protected void q() {}

    public boolean isShow() { return showing; }

    /** Not showing (the minified files' name for isDismiss()). */
    public boolean B() { return !showing; }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = activityOf(getContext());
        if (activity == null) return this;
        if (!created) {
            created = true;
            ViewGroup parent = contentParent();
            if (getImplLayoutId() != 0) {
                popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), parent, false);
                parent.addView(popupImplView);
            } else if (popupImplView == null) {
                popupImplView = parent;
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
            p();
            if (a_3.e != null) a_3.e.onCreated(this);
        }
        applyShadow(!Boolean.FALSE.equals(a_3.m));
        beforeShow();
        if (a_3.e != null) a_3.e.beforeShow(this);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (!Boolean.FALSE.equals(a_3.a)) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        post(() -> {
            if (!showing) return;
            onShow();
            r();
            if (a_3.e != null) a_3.e.onShow(this);
            doAfterShow();
        });
        return this;
    }

    /** The minified files' name for show(). */
    public BasePopupView t() { return show(); }

    /** Another minified name under which the files show a popup they have just made. */
    public BasePopupView i() { return show(); }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (a_3.e != null) a_3.e.beforeDismiss(this);
        if (backCallback != null) backCallback.remove();
        backCallback = null;
        View focus = findFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onDismiss();
        q();
        if (a_3.e != null) a_3.e.onDismiss(this);
        if (a_3.o) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            lifecycleRegistry = new LifecycleRegistry(this);
            contentParent().removeAllViews();
            popupImplView = null;
            created = false;
        }
        Runnable action = afterDismiss;
        afterDismiss = null;
        if (action != null) action.run();
    }

    /** The minified files' name for dismiss(). */
    public void d() { dismiss(); }

    /** Dismisses, then runs action. */
    public void dismissWith(Runnable action) {
        afterDismiss = action;
        dismiss();
    }

    /** The minified files' name for dismissWith(action). */
    public void f(Runnable action) { dismissWith(action); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup c = container;
        if (c == null) return;
        int w = c.getMeasuredWidth();
        int h = c.getMeasuredHeight();
        if (getPopupWidth() > 0) w = getPopupWidth(); else if (getMaxWidth() > 0 && w > getMaxWidth()) w = getMaxWidth();
        if (getPopupHeight() > 0) h = getPopupHeight(); else if (getMaxHeight() > 0 && h > getMaxHeight()) h = getMaxHeight();
        if (w != c.getMeasuredWidth() || h != c.getMeasuredHeight()) {
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    /** Moves the content up above the keyboard (moveUpToKeyboard, n). */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets result = super.onApplyWindowInsets(insets);
        ViewGroup c = container;
        if (c == null) return result;
        int ime = WindowInsetsCompat.toWindowInsetsCompat(insets, this).getInsets(WindowInsetsCompat.Type.ime()).bottom;
        boolean move = !Boolean.FALSE.equals(a_3.n) && ime > 0;
        c.setTranslationY(move ? -Math.max(0, ime - (getHeight() - c.getBottom())) : 0f);
        return result;
    }

    /** A touch outside the content dismisses (dismissOnTouchOutside, b); the layer keeps all touches. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean inside = false;
            if (container != null) {
                container.getHitRect(hitRect);
                inside = hitRect.contains((int) event.getX(), (int) event.getY());
            }
            if (!inside && !Boolean.FALSE.equals(a_3.b)) dismiss();
        }
        return true;
    }

    public static Activity activityOf(Context context) {
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) return activityOf(((ContextWrapper) context).getBaseContext());
        return null;
    }

    private static EditText firstInput(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstInput(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
