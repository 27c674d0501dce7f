package app.playback;

import Q5.u0_2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.lazy.MusicService;

public final class MusicServiceConnection implements ServiceConnection {
    @Override  // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        MusicService musicService = MusicServiceStub.asInterface(binder);
        // A null binder leaves playerBinder, the client field and wakeLock untouched.
        if(musicService == null) {
            return;
        }
        PlaybackController.playerBinder = musicService;
        MusicServiceClient.musicService = musicService;
        u0_2 job = (Q5.o_2)PlaybackController.wakeLock;
        // Completes the pending job with the connected service, retrying while its state changes concurrently
        Object result;
        do {
            result = job.X(u0_2.a.get(job), musicService);
        }
        while(result != Q5.G_2.d && result != Q5.G_2.e && result == Q5.G_2.f);
        // Runs only after the loop has settled, so the sync sees the connected service.
        PlaybackController.syncState();
    }

    @Override  // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        PlaybackController.playerBinder = null;
        // A new object replaces wakeLock, so the next connect completes that one rather than the
        // one already used.
        Q5.o_2 job = new Q5.o_2(true);
        job.G(null);
        PlaybackController.wakeLock = job;
        T5.v_2 stateFlow = PlaybackController.state;
        PlaybackState value = (PlaybackState)stateFlow.getValue();
        // The last state is kept, copied with zeros and false through copy$default. A null state
        // stays null.
        stateFlow.a(value != null ? PlaybackState.copy$default(value, 0L, 0L, false, 0xFF) : null);
    }
}
