/*
 * Saved pager state that appends a position and an optional adapter state after the base class's
 * data. The Parcel constructor reads fields in the same order that writeToParcel writes them, so
 * both must change together.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.SavedStateBase;

public final class PagerSavedState extends SavedStateBase {
    public static final Parcelable.Creator<PagerSavedState> CREATOR;
    public int position;
    public Parcelable adapterState;

    static {
        CREATOR = new ParcelableCreatorFactory(0);
    }

    public PagerSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // A null loader falls back to this class's own loader, so adapterState can still be
        // unparcelled.
        if(loader == null) {
            loader = PagerSavedState.class.getClassLoader();
        }

        this.position = in.readInt();
        this.adapterState = in.readParcelable(loader);
    }

    @Override
    public final String toString() {
        return "FragmentPager.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " position=" + this.position + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.position);
        parcel.writeParcelable(this.adapterState, i);
    }

    public PagerSavedState(Parcelable parcelable) {
        // Wraps the super state only; position stays 0 and adapterState stays null until they are
        // assigned before writing.
        super(parcelable);
    }
}
