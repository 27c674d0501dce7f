/*
 * Wraps a view supplied at construction; layout id 0 makes the base holder return that view
 * instead of inflating one.
 */
package ui.holder;

import android.content.Context;
import android.view.View;

public final class PrebuiltViewHolder extends LazyInflatedHolder {
    @Override // ui.holder.LazyInflatedHolder
    public final int getLayoutId() {
        return 0;
    }

    public PrebuiltViewHolder(Context context, View view) {
        this.view = view;
        this.context = context;
    }
}
