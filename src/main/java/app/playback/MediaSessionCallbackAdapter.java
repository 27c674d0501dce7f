/*
 * Translates media-session transport callbacks into calls on the in-process MusicServiceStub,
 * reached by casting host.localBinder, and the stub acts on the MusicPlayerService it weakly
 * references. Every call catches RemoteException and only prints its trace, so a failed command is
 * dropped without reaching the session. The mapping does not follow the callback names: play,
 * pause and stop share one toggle, seeking routes through setRepeatMode, and skip-to-previous
 * calls resume.
 */
package app.playback;

import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import com.talvatro.tianju.musicplayer.MusicPlayerService;

import java.util.Objects;

/**
 * Forwards media-session callbacks to the music service's local stub (host.localBinder).
 */
public final class MediaSessionCallbackAdapter extends MediaSessionCompat.Callback {
    public final MusicPlayerService host;

    public MediaSessionCallbackAdapter(MusicPlayerService host) {
        super();
        this.host = host;
    }

    /**
     * Media button intents get the base callback's default handling, which dispatches them to the
     * transport callbacks below.
     */
    @Override  // android.support.v4.media.session.j_2
    public final boolean onMediaButtonEvent(Intent intent) {
        Objects.toString(intent);
        return super.onMediaButtonEvent(intent);
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onPause() {
        // Pause, play and stop (c, d, h) all go through skipPrevious, so each of them toggles between play and pause.
        try {
            ((MusicServiceStub)this.host.localBinder).skipPrevious();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onPlay() {
        try {
            ((MusicServiceStub)this.host.localBinder).skipPrevious();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The long position is narrowed to int and handed to the stub's setRepeatMode, which calls the
     * service's seekTo with that value and false.
     */
    @Override  // android.support.v4.media.session.j_2
    public final void onSeekTo(long position) {
        try {
            ((MusicServiceStub)this.host.localBinder).setRepeatMode(((int)position));
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through the stub's next, which calls the service's next with Boolean.FALSE.
     */
    @Override  // android.support.v4.media.session.j_2
    public final void onSkipToNext() {
        try {
            ((MusicServiceStub)this.host.localBinder).next();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the stub's resume, which forwards straight to MusicPlayerService.resume.
     */
    @Override  // android.support.v4.media.session.j_2
    public final void onSkipToPrevious() {
        try {
            ((MusicServiceStub)this.host.localBinder).resume();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onStop() {
        try {
            ((MusicServiceStub)this.host.localBinder).skipPrevious();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }
}
