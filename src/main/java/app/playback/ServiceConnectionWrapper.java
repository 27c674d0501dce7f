/*
 * Wraps a caller's ServiceConnection so that MusicServiceClient.musicService follows the binding.
 * The field is set before the delegate hears of a connection, and cleared only after the delegate
 * has handled a disconnection. The delegate may be null, in which case the wrapper only maintains
 * that field.
 */
package app.playback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnectionWrapper implements ServiceConnection {
    public final ServiceConnection delegate;

    public ServiceConnectionWrapper(ServiceConnection delegate) {
        this.delegate = delegate;
    }

    @Override  // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Set first, so the delegate's onServiceConnected can already use the MusicServiceClient
        // helpers.
        MusicServiceClient.musicService = MusicServiceStub.asInterface(binder);
        ServiceConnection delegate = this.delegate;
        if(delegate != null) {
            delegate.onServiceConnected(name, binder);
        }
    }

    @Override  // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        ServiceConnection delegate = this.delegate;
        if(delegate != null) {
            delegate.onServiceDisconnected(name);
        }
        MusicServiceClient.musicService = null;
    }
}
