/*
 * Logs each audio focus change and queues it to the service's playback handler as message 12, with
 * the focus change as the first argument and 0 as the second, so the handler decides how playback
 * reacts.
 */
package app.playback;

import android.media.AudioManager;

import com.talvatro.tianju.musicplayer.MusicPlayerService;
import app.log.Logger2;

public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    public final MusicPlayerService player;

    public AudioFocusHandler(MusicPlayerService player) {
        this.player = player;
    }

    @Override  // android.media.AudioManager$OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        Logger2.info("OnAudioFocusChangeListener", focusChange + "---");
        ((PlaybackHandler)this.player.playerHandler).obtainMessage(12, focusChange, 0).sendToTarget();
    }
}
