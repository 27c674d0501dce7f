/*
 * Reports a SCREENSHOT event through EventReporter each time a screen capture is signalled.
 */
package app.util4;

import android.app.Activity;

public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {
    @Override
    public final void onScreenCaptured() {
        EventReporter.report(DeviceType.SCREENSHOT);
    }
}
