package app.playback;

import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import app.data.MediaSessionHost;

import java.util.Objects;

/**
 * Forwards media-session callbacks to the local stub. host.serviceStub must be a MusicServiceStub,
 * or the casts throw ClassCastException.
 */
public final class MediaSessionCallbackAdapter extends MediaSessionCompat.Callback {
    public final MediaSessionHost host;

    public MediaSessionCallbackAdapter(MediaSessionHost host) {
        super();
        this.host = host;
    }

    @Override  // android.support.v4.media.session.j_2
    public final boolean onMediaButtonEvent(Intent intent) {
        Objects.toString(intent);
        return super.onMediaButtonEvent(intent);
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onPause() {
        // Pause, play and stop (c, d, h) all go through skipPrevious, so each of them toggles between play and pause.
        try {
            ((MusicServiceStub)this.host.serviceStub).skipPrevious();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onPlay() {
        try {
            ((MusicServiceStub)this.host.serviceStub).skipPrevious();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onSeekTo(long position) {
        // The long position is narrowed to int. Values past Integer.MAX_VALUE wrap; e.g. 2^31
        // becomes −2^31.
        try {
            ((MusicServiceStub)this.host.serviceStub).setRepeatMode(((int)position));
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onSkipToNext() {
        try {
            ((MusicServiceStub)this.host.serviceStub).next();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onSkipToPrevious() {
        try {
            ((MusicServiceStub)this.host.serviceStub).resume();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override  // android.support.v4.media.session.j_2
    public final void onStop() {
        try {
            ((MusicServiceStub)this.host.serviceStub).skipPrevious();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }
}
