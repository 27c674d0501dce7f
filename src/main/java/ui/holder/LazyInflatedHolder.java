package ui.holder;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.io.Serializable;

/**
 * Holds a context and a view, and inflates the view from getLayoutId() the first time it is
 * needed. It is one of the state pages that a LoadLayout shows.
 */
public abstract class LazyInflatedHolder implements Serializable, Callback {
    public Context context;
    public View view;

    public abstract int getLayoutId();

    /**
     * Inflates once and caches the view. Later calls return the same view and attach no click
     * listener.
     */
    public final View getInflatedView() {
        if (this.view == null) {
            this.view = View.inflate(this.context, getLayoutId(), null);
        }
        return this.view;
    }

    public void onViewBound(Context context, View view) {
    }

    public final View getView() {
        // A view supplied up front (layout id 0) is returned as it is.
        if (getLayoutId() == 0 && this.view != null) {
            return this.view;
        }
        Context context = this.context;
        if (this.view == null) {
            this.view = View.inflate(context, getLayoutId(), null);
        }
        // The listener is set again on every call for inflated layouts; its action only tracks the
        // click.
        this.view.setOnClickListener(new ViewClickDispatcher(this, 0));
        return this.view;
    }

    public void onHide() {
    }
}
