package app.playback;

import android.media.AudioManager;

import app.data.WeekUpdateBinding;
import app.log.Logger2;

public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    public final WeekUpdateBinding player;

    public AudioFocusHandler(WeekUpdateBinding player) {
        this.player = player;
    }

    @Override  // android.media.AudioManager$OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        // The change is posted as message 12 with focusChange in arg1, so it is handled on the
        // handler's thread, not in this callback.
        Logger2.info("OnAudioFocusChangeListener", focusChange + "---");
        ((PlaybackHandler)this.player.handler).obtainMessage(12, focusChange, 0).sendToTarget();
    }
}
