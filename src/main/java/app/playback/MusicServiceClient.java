/*
 * Static client-side access to the music service. bind starts a binding to MusicPlayerService on
 * behalf of an activity. The query helpers read the shared musicService field, which the
 * connection callbacks set on connect and clear on disconnect. Each query returns a fallback (0,
 * "-1", null or false) when no service is bound or a RemoteException is thrown, so callers never
 * see the exception.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import app.event.model.Music;
import app.lazy.MusicService;
import app.media.TaggedHolder;

import com.talvatro.tianju.musicplayer.MusicPlayerService;

import java.util.WeakHashMap;

public abstract class MusicServiceClient {
    /**
     * Written by ServiceConnectionWrapper and MusicServiceConnection. It starts null, so every
     * query helper checks it before use.
     */
    public static MusicService musicService;
    /**
     * Maps each bound ContextWrapper to its ServiceConnectionWrapper. The weak keys let an entry
     * disappear once nothing else references the wrapper.
     */
    public static final WeakHashMap connections;

    static {
        connections = new WeakHashMap();
    }

    public static final TaggedHolder bind(Context context, ServiceConnection connection) {
        // The context must be an Activity. Any other Context throws ClassCastException here,
        // outside the try block, instead of returning null.
        Activity activity = (Activity)context;
        // A child activity binds through its parent activity. A top-level activity binds through
        // itself.
        Activity target = activity.getParent();
        if(target == null) {
            target = activity;
        }
        try {
            ContextWrapper wrapper = new ContextWrapper(target);
            wrapper.getApplicationContext();
            ServiceConnectionWrapper connectionWrapper = new ServiceConnectionWrapper(connection);
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
            // running.
            if(wrapper.bindService(new Intent(wrapper, MusicPlayerService.class), connectionWrapper, 1)) {
                MusicServiceClient.connections.put(wrapper, connectionWrapper);
                // On success the caller gets a TaggedHolder whose delegate is the wrapper. A false
                // result from bindService, or any exception, makes bind return null.
                TaggedHolder holder = new TaggedHolder(0x15, false);
                holder.delegate = wrapper;
                return holder;
            }
        }
        catch(Exception ignored) {
        }
        return null;
    }

    public static int getCurrentPosition() {
        try {
            MusicService service = MusicServiceClient.musicService;
            if(service != null) {
                return service.getCurrentPosition();
            }
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCurrentSongId() {
        try {
            MusicService service = MusicServiceClient.musicService;
            if(service != null && service.getCurrentSong() != null) {
                return MusicServiceClient.musicService.getCurrentSong().mid;
            }
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
        return "-1";
    }

    public static Music getCurrentSong() {
        try {
            MusicService service = MusicServiceClient.musicService;
            return service == null ? null : service.getCurrentSong();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isPlaying() {
        try {
            MusicService service = MusicServiceClient.musicService;
            return service != null && service.isPlaying();
        }
        catch(RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
