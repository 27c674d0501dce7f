/*
 * Logs every call state change with its number. On state 1 or 2 (TelephonyManager ringing or
 * off-hook) it pauses the service. Idle leaves playback as it is, and nothing here resumes it
 * after the call.
 */
package app.playback;

import android.telephony.PhoneStateListener;

import app.log.Logger2;

import com.talvatro.tianju.musicplayer.MusicPlayerService;

public final class PhoneCallListener extends PhoneStateListener {
    public final MusicPlayerService service;

    public PhoneCallListener(MusicPlayerService service) {
        super();
        this.service = service;
    }

    @Override  // android.telephony.PhoneStateListener
    public final void onCallStateChanged(int state, String incomingNumber) {
        Logger2.debug("MusicPlayerService", "TelephonyManager state=" + state + ",incomingNumber = " + incomingNumber);
        if(state == 1 || state == 2) {
            this.service.pause();
        }
    }
}
