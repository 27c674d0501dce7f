/*
 * Performs deferred PlayerHolder work. Mode 0 calls onSurfaceReady; any other mode posts
 * sizeChangedRunnable onto the texture view so it runs on the UI thread, and skips this when
 * either is null.
 */
package app.player;

import android.view.View;

public final class ViewRunnable implements Runnable {
    public final int mode;
    public final PlayerHolder view;
    public ViewRunnable(PlayerHolder holder, int i) {
        this.mode = i;
        this.view = holder;
    }
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.view.onSurfaceReady();
                return;
            default:
                PlayerHolder holder = this.view;
                Runnable runnable = holder.sizeChangedRunnable;
                if (runnable != null) {
                    View view = holder.textureView;
                    if (view != null) {
                        view.post(runnable);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
