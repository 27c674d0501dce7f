/*
 * Subclasses supply the item count; observers attach through the shared observable.
 */
package app.ui;

import android.database.DataSetObservable;

public abstract class ObservableDataAdapter {
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();
}
