/*
 * Connection callback that publishes the bound music service to PlaybackController and
 * MusicServiceClient, completes the controller's pending deferred with it, and then syncs state.
 * On disconnect it clears both references and installs a fresh incomplete deferred, so later
 * waiters block until the next connection. It also keeps the last playback state but marks it
 * stopped.
 */
package app.playback;

import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.flow.MutableStateFlow;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.lazy.MusicService;

public final class MusicServiceConnection implements ServiceConnection {
    @Override  // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // asInterface returns null only for a null binder. Otherwise it returns the local stub or
        // a proxy, and the callback stops early only in the null case.
        MusicService musicService = MusicServiceStub.asInterface(binder);
        if(musicService == null) {
            return;
        }
        PlaybackController.INSTANCE.setPlayerBinder(musicService);
        MusicServiceClient.musicService = musicService;
        // Completes the pending wait with the connected service.
        PlaybackController.INSTANCE.getWakeLock().complete(musicService);
        // Runs last, once both binder references and the deferred have been set.
        PlaybackController.INSTANCE.syncState();
    }

    @Override  // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        PlaybackController.INSTANCE.setPlayerBinder(null);
        MusicServiceClient.musicService = null;
        PlaybackController.INSTANCE.setWakeLock(CompletableDeferredKt.CompletableDeferred(null));
        MutableStateFlow<PlaybackState> stateFlow = PlaybackController.INSTANCE.getState();
        PlaybackState value = stateFlow.getValue();
        // The last state is kept with position and duration zeroed and playing false. A null state
        // stays null.
        stateFlow.setValue(value != null ? new PlaybackState(value.getUserId(), value.getSeriesId(), value.getEpisodeId(),
                value.getTitle(), value.getCoverUrl(), value.getEpisodeNumber(), 0L, 0L, false, value.isLoading()) : null);
    }
}
