/*
 * Holds a handler object and a recycling flag. The handler is either a main-thread Handler, which
 * recycle posts PlaylistUpdateTask messages to, or a SequenceClassifier, which processSequence
 * consults with the flag as the fallback answer.
 */
package picture.gallery;

import android.os.Handler;
import android.os.Looper;

import app.series.callback.PlaylistUpdateTask;
import messaging.MainThreadCallback;
import text.SequenceClassifier;

public final class ThreadSafeRecycler {
    public boolean recycling;
    public final Object handler;

    public boolean isRecycling() {
        return this.recycling;
    }

    public boolean processSequence(CharSequence charSequence, int i) {
        // Rejects a null sequence or an offset that is negative or past the end; an offset equal
        // to the length passes.
        if (charSequence == null || i < 0 || charSequence.length() - i < 0) {
            throw new IllegalArgumentException();
        }
        SequenceClassifier classifier = (SequenceClassifier) this.handler;
        if (classifier == null) {
            return isRecycling();
        }
        // A classifier result of 0 gives true and 1 gives false; anything else falls back to the
        // recycling flag.
        int result = classifier.classify(charSequence, i);
        if (result == 0) {
            return true;
        }
        if (result == 1) {
            return false;
        }
        return isRecycling();
    }

    public ThreadSafeRecycler() {
        this.handler = new Handler(Looper.getMainLooper(), new MainThreadCallback(1));
    }

    public ThreadSafeRecycler(Object obj, boolean z) {
        this.handler = obj;
        this.recycling = z;
    }

    // Recycles inline unless a recycle is already running or posting is forced.
    public synchronized void recycle(PlaylistUpdateTask playlistUpdateTask, boolean z) {
        if (this.recycling || z) {
            ((Handler) this.handler).obtainMessage(1, playlistUpdateTask).sendToTarget();
            return;
        }
        // The flag marks an inline recycle in progress, so a re-entrant call on the same thread is
        // posted instead of recursing.
        this.recycling = true;
        playlistUpdateTask.recycle();
        this.recycling = false;
    }

    public ThreadSafeRecycler(SequenceClassifier classifier, boolean z) {
        this.handler = classifier;
        this.recycling = z;
    }
}
