/*
 * Timer task whose behaviour is chosen by mode. Mode 0 releases the service's resources, then
 * broadcasts the standard close-audio-effect-session intent with session 0 and the package name,
 * then pauses the engine's player. Any other mode, as scheduled by the stub's position timer, only
 * reads the playing flag.
 */
package app.playback;

import android.content.Intent;

import app.log.Logger2;

import com.talvatro.tianju.musicplayer.MusicPlayerService;

import java.util.TimerTask;

public final class SessionCloseTask extends TimerTask {
    /**
     * 0 selects the release-and-pause path, and every other value the reading-only tick.
     */
    public final int mode;
    public final MusicPlayerService service;

    public SessionCloseTask(MusicPlayerService service, int mode) {
        super();
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                Intent intent = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
                MusicPlayerService service = this.service;
                service.releaseResources();
                intent.putExtra("android.media.extra.AUDIO_SESSION", 0);
                intent.putExtra("android.media.extra.PACKAGE_NAME", service.getPackageName());
                service.sendBroadcast(intent);
                AliyunPlayerEngine engine = service.engine;
                Logger2.info("MusicPlayerEngine", "pause");
                engine.player.pause();
                return;
            }
            default: {
                // Ticks only read the playing flag and do nothing else
                boolean playing = this.service.playing;
                return;
            }
        }
    }
}
