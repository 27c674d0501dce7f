/*
 * Adapter observer that reacts the same way to every RecyclerView change notification: full
 * change, range change with or without payload, insert, move and remove. Each one calls owner.a()
 * and ignores positions, counts and payloads.
 */
package app.tabs;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.k_2;

public final class TabLayoutDataObserver extends RecyclerView.AdapterDataObserver {
    public final k_2 owner;

    public TabLayoutDataObserver(k_2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        // Whole-data changes and each range event below all reach the same call, so owner.a()
        // receives no detail about which kind of change occurred.
        this.owner.a();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        this.owner.a();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        this.owner.a();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        this.owner.a();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        this.owner.a();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        this.owner.a();
    }
}
