/*
 * Re-runs the cast check in ScreenCaptureMonitor whenever any display is added, changed or
 * removed; the display id passed in is ignored.
 */
package app.util4;

import android.hardware.display.DisplayManager;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    @Override
    public final void onDisplayAdded(int i) {
        ScreenCaptureMonitor.checkCasting();
    }

    @Override
    public final void onDisplayChanged(int i) {
        ScreenCaptureMonitor.checkCasting();
    }

    @Override
    public final void onDisplayRemoved(int i) {
        ScreenCaptureMonitor.checkCasting();
    }
}
