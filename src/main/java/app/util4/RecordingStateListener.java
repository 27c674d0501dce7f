/*
 * Logs each recording-state callback and reports a SCREEN_RECORDING event only when the state
 * turns to 1 from inactive.
 */
package app.util4;

import android.util.Log;

import java.util.function.Consumer;

public final class RecordingStateListener implements Consumer<Integer> {
    @Override
    public final void accept(Integer obj) {
        Integer state = (Integer) obj;
        String str = String.valueOf(state);
        Log.i("RiskEvent", "recording callback state=" + str + " loggedIn=" + SessionManager.isLoggedIn());

        // State 1 means the screen is being recorded.
        boolean isActive = state != null && state == 1;

        if (isActive && !ScreenCaptureMonitor.recordingActive) {
            EventReporter.report(DeviceType.SCREEN_RECORDING);
        }
        // Stored after the check, so repeated state-1 callbacks report once until a state other
        // than 1 resets the flag.
        ScreenCaptureMonitor.recordingActive = isActive;
    }
}
