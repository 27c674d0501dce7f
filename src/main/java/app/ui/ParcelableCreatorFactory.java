/*
 * Builds saved-state objects from a Parcel for kinds 0 to 10 plus a default, choosing the type by
 * the kind fixed at construction. The two createFromParcel variants and newArray each switch on
 * the same kind values and must stay aligned; otherwise a creator could build one type and
 * allocate arrays of another. The variant without a loader passes null on to each constructor,
 * while the other forwards the caller's loader. PagerSavedState's CREATOR is the kind 0 instance.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.P0_2;
import androidx.fragment.app.A_2;
import androidx.recyclerview.widget.r0_2;

import app.control.ControlSavedState;
import app.insets.InsetsState;
import app.layout.LayoutSavedState;
import app.list.ListSavedState;
import app.home.EpisodeLoadCoroutine;
import app.scroll.ScrollSavedState;
import app.state.SavedStateBase;
import app.view.ViewSavedState;

public final class ParcelableCreatorFactory implements Parcelable.ClassLoaderCreator {
    // selects which saved-state type this creator produces
    public final int kind;

    public ParcelableCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (this.kind) {
            case 0:
                // A null loader is passed here; PagerSavedState then substitutes its own class
                // loader.
                return new PagerSavedState(source, null);
            case 1:
                return new LayoutSavedState(source, null);
            case 2:
                return new ControlSavedState(source, null);
            case 3:
                return new P0_2(source, null);
            case 4:
                return new A_2(source, null);
            case 5:
                return new r0_2(source, null);
            case 6:
                // Kind 6 consumes one Parcelable from the stream and accepts only null, returning
                // the shared SavedStateBase.EMPTY instead of a new object; a non-null value throws
                // IllegalStateException.
                Parcelable superState = source.readParcelable(null);
                if(superState != null) {
                    throw new IllegalStateException("superState must be null");
                }

                return SavedStateBase.EMPTY;
            case 7:
                return new ScrollSavedState(source, null);
            case 8:
                return new InsetsState(source, null);
            case 9:
                return new ListSavedState(source, null);
            case 10:
                return new EpisodeLoadCoroutine(source, null);
            // Any kind outside 0 to 10, including negative values, builds a ViewSavedState.
            default:
                return new ViewSavedState(source, null);
        }
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        // Same mapping as above, except that the caller's loader reaches each constructor
        // unchanged.
        switch (this.kind) {
            case 0:
                return new PagerSavedState(source, loader);
            case 1:
                return new LayoutSavedState(source, loader);
            case 2:
                return new ControlSavedState(source, loader);
            case 3:
                return new P0_2(source, loader);
            case 4:
                return new A_2(source, loader);
            case 5:
                return new r0_2(source, loader);
            case 6:
                Parcelable superState = source.readParcelable(loader);
                if(superState != null) {
                    throw new IllegalStateException("superState must be null");
                }

                return SavedStateBase.EMPTY;
            case 7:
                return new ScrollSavedState(source, loader);
            case 8:
                return new InsetsState(source, loader);
            case 9:
                return new ListSavedState(source, loader);
            case 10:
                return new EpisodeLoadCoroutine(source, loader);
            default:
                return new ViewSavedState(source, loader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new PagerSavedState[size];
            case 1:
                return new LayoutSavedState[size];
            case 2:
                return new ControlSavedState[size];
            case 3:
                return new P0_2[size];
            case 4:
                return new A_2[size];
            case 5:
                return new r0_2[size];
            case 6:
                // Kind 6 allocates base-type arrays because it yields SavedStateBase.EMPTY rather
                // than a subclass instance.
                return new SavedStateBase[size];
            case 7:
                return new ScrollSavedState[size];
            case 8:
                return new InsetsState[size];
            case 9:
                return new ListSavedState[size];
            case 10:
                return new EpisodeLoadCoroutine[size];
            default:
                return new ViewSavedState[size];
        }
    }
}
