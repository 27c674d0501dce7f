/*
 * In-process Binder for the music service. It registers itself as the local
 * "com.talvatro.tianju.IMusicService" implementation, and asInterface gives callers either this
 * object or a MusicServiceProxy over a remote binder. Direct interface calls and numbered
 * transactions both end on the MusicPlayerService in serviceRef, reading its playQueue,
 * playingIndex, currentMusic and playing fields or calling its playback methods. onTransact reads
 * each code's arguments from the parcel and writes a no-exception header before any result.
 */
package app.playback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.event.model.Music;
import app.lazy.MusicService;
import app.lazy.MusicServiceProxy;
import app.log.Logger2;
import app.util4.AppUtils;

import com.talvatro.tianju.musicplayer.MusicPlayerService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class MusicServiceStub extends Binder implements MusicService {
    /**
     * Weak, so the binder does not keep the service alive. Every method dereferences it without a
     * null check, so each call requires the service to still exist.
     */
    public final WeakReference serviceRef;

    public MusicServiceStub(MusicPlayerService service) {
        // Registering the local interface lets queryLocalInterface in asInterface return this stub
        // to same-process callers instead of wrapping it in a proxy.
        attachInterface(this, "com.talvatro.tianju.IMusicService");
        this.serviceRef = new WeakReference(service);
    }

    public static MusicService asInterface(IBinder binder) {
        if(binder == null) {
            return null;
        }
        // In the same process this yields the stub itself, so calls skip parceling. A remote
        // binder gets a new MusicServiceProxy on every call.
        IInterface localInterface = binder.queryLocalInterface("com.talvatro.tianju.IMusicService");
        if(localInterface != null && localInterface instanceof MusicService) {
            return (MusicService)localInterface;
        }
        MusicServiceProxy proxy = new MusicServiceProxy();
        proxy.binder = binder;
        return proxy;
    }

    @Override  // app.lazy.MusicService
    public final IBinder asBinder() {
        return this;
    }

    @Override  // app.lazy.MusicService
    public final int getCurrentPosition() {
        // The service's position is cast to int for the interface. getDuration does the same.
        return (int)((MusicPlayerService)this.serviceRef.get()).getPosition();
    }

    @Override  // app.lazy.MusicService
    public final Music getCurrentSong() {
        Music music = ((MusicPlayerService)this.serviceRef.get()).currentMusic;
        return music == null ? null : music;
    }

    @Override  // app.lazy.MusicService
    public final int getDuration() {
        return (int)((MusicPlayerService)this.serviceRef.get()).getDuration();
    }

    @Override  // app.lazy.MusicService
    public final boolean isPlaying() {
        return ((MusicPlayerService)this.serviceRef.get()).playing;
    }

    @Override  // app.lazy.MusicService
    public final void next() throws RemoteException {
        ((MusicPlayerService)this.serviceRef.get()).next(Boolean.FALSE);
    }

    @Override  // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 through 0xFFFFFF are user transactions and must begin with the interface token.
        // enforceInterface throws SecurityException if the token does not match.
        if(code >= 1 && code <= 0xFFFFFF) {
            data.enforceInterface("com.talvatro.tianju.IMusicService");
        }
        Reference reference = this.serviceRef;
        switch(code) {
            // IBinder.INTERFACE_TRANSACTION answers the descriptor query without touching the
            // service.
            case 0x5F4E5446: {
                reply.writeString("com.talvatro.tianju.IMusicService");
                return true;
            }
            case 1: {
                // A leading int marks presence: 0 means a null Music, and any other value means
                // the parcelled Music follows.
                Music music = (Music)(data.readInt() == 0 ? null : Music.CREATOR.createFromParcel(data));
                MusicPlayerService service = (MusicPlayerService)reference.get();
                // With an empty queue the song simply plays. Otherwise it goes right after the
                // current entry: with 4 queued and playingIndex 1, it is inserted at index 2. If
                // playingIndex is not below the queue size, nothing is inserted.
                if(service.playQueue.size() == 0) {
                    service.playMusic(music);
                    break;
                }
                if(service.playingIndex < service.playQueue.size()) {
                    service.playQueue.add(service.playingIndex + 1, music);
                    service.notifyChange("com.talvatro.music_lake.play_queue_change");
                }
                break;
            }
            case 2: {
                Music music = (Music)(data.readInt() == 0 ? null : Music.CREATOR.createFromParcel(data));
                ((MusicPlayerService)reference.get()).playMusic(music);
                break;
            }
            case 3: {
                // The parcel holds the list, then the start index, then the playlist id, and must
                // be read in that order.
                ArrayList list = data.createTypedArrayList(Music.CREATOR);
                this.playList(data.readInt(), data.readString(), list);
                break;
            }
            case 4: {
                // seekTo here calls service.playAt with the index, so code 4 moves within the
                // queue rather than within a track.
                this.seekTo(data.readInt());
                break;
            }
            case 5: {
                this.skipPrevious();
                break;
            }
            case 6: {
                this.pause();
                break;
            }
            case 7: {
                this.stop();
                break;
            }
            case 8: {
                this.resume();
                break;
            }
            case 9: {
                this.next();
                break;
            }
            case 10: {
                data.readInt();
                break;
            }
            case 11: {
                this.setRepeatMode(data.readInt());
                break;
            }
            case 12: {
                // A negative playingIndex is reported as 0, so -1 becomes 0.
                int index = ((MusicPlayerService)reference.get()).playingIndex;
                if(index < 0) {
                    index = 0;
                }
                reply.writeNoException();
                reply.writeInt(index);
                return true;
            }
            case 13: {
                int duration = this.getDuration();
                reply.writeNoException();
                reply.writeInt(duration);
                return true;
            }
            case 14: {
                int position = this.getCurrentPosition();
                reply.writeNoException();
                reply.writeInt(position);
                return true;
            }
            case 15: {
                int playing = this.isPlaying() ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(playing);
                return true;
            }
            case 16: {
                // Reports the inverse of the playing flag: 1 when not playing, 0 when playing.
                int stopped = ((MusicPlayerService)reference.get()).playing ? 0 : 1;
                reply.writeNoException();
                reply.writeInt(stopped);
                return true;
            }
            case 17: {
                // The title, and the artist in code 18, stays null when nothing is current.
                // writeString encodes that null for the reader.
                String title = null;
                Music music = ((MusicPlayerService)reference.get()).currentMusic;
                if(music != null) {
                    title = music.title;
                }
                reply.writeNoException();
                reply.writeString(title);
                return true;
            }
            case 18: {
                String artist = null;
                Music music = ((MusicPlayerService)reference.get()).currentMusic;
                if(music != null) {
                    artist = music.artist;
                }
                reply.writeNoException();
                reply.writeString(artist);
                return true;
            }
            case 19: {
                Music music = this.getCurrentSong();
                reply.writeNoException();
                // Uses the same presence-flag encoding as codes 1 and 2. Flag 1 passed to
                // writeToParcel is PARCELABLE_WRITE_RETURN_VALUE.
                if(music == null) {
                    reply.writeInt(0);
                }
                else {
                    reply.writeInt(1);
                    music.writeToParcel(reply, 1);
                }
                return true;
            }
            case 20: {
                MusicPlayerService service = (MusicPlayerService)reference.get();
                service.playQueue.size();
                ArrayList queue = service.playQueue;
                reply.writeNoException();
                AppUtils.writeTypedList(1, reply, queue);
                return true;
            }
            case 21: {
                // Removes one queue entry and keeps playingIndex on the same song. Example with
                // queue [A,B,C,D] and playingIndex 2: position 2 removes C and plays the entry now
                // at 2 (D). Position 3 removes D only. Position 0 removes A and lowers
                // playingIndex to 1, which is still C. Removing the only remaining song clears
                // playback instead.
                int position = data.readInt();
                MusicPlayerService service = (MusicPlayerService)reference.get();
                try {
                    Logger2.info(new Object[]{"MusicPlayerService", position + "---" + service.playingIndex + "---" + service.playQueue.size()});
                    int current = service.playingIndex;
                    if(position == current) {
                        service.playQueue.remove(position);
                        if(service.playQueue.size() == 0) {
                            service.clearPlayback();
                        }
                        else {
                            service.playAt(position);
                        }
                    }
                    else if(position > current) {
                        service.playQueue.remove(position);
                    }
                    else if(position < current) {
                        service.playQueue.remove(position);
                        --service.playingIndex;
                    }
                    service.notifyChange("com.talvatro.music_lake.play_queue_clear");
                }
                catch(Exception e) {
                    // An exception such as an out-of-range position is only printed, and the
                    // caller still gets a normal reply.
                    e.printStackTrace();
                }
                break;
            }
            case 22: {
                ((MusicPlayerService)reference.get()).clearPlayback();
                break;
            }
            case 23: {
                boolean enable = data.readInt() != 0;
                MusicPlayerService service = (MusicPlayerService)reference.get();
                // Enabling creates a timer only when none exists, and runs SessionCloseTask mode 1
                // at once and then every 1 ms. Disabling cancels the timer and nulls the field, so
                // the next enable builds a new one.
                if(enable) {
                    if(service.positionTimer == null) {
                        service.positionTimer = new Timer();
                        service.positionTimer.scheduleAtFixedRate(new SessionCloseTask(service, 1), 0L, 1L);
                    }
                }
                else{
                    Timer timer = service.positionTimer;
                    if(timer != null) {
                        timer.cancel();
                        service.positionTimer = null;
                    }
                }
                break;
            }
            case 24: {
                ((MusicPlayerService)reference.get()).releaseResources();
                reply.writeNoException();
                // Replies 0 after releasing the service's resources.
                reply.writeInt(0);
                return true;
            }
            case 25: {
                MusicPlayerService service = (MusicPlayerService)reference.get();
                // The queue and its backup are both emptied before ServiceTask runs on the service
                // executor.
                service.playQueue.clear();
                service.queueBackup.clear();
                service.executor.execute(new ServiceTask(service, 0));
                break;
            }
            default: {
                // Codes not listed go to Binder's default handling, which answers only the system
                // codes it knows and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            }
        }
        // Codes that break out of the switch have no result and end with an empty success reply.
        reply.writeNoException();
        return true;
    }

    @Override  // app.lazy.MusicService
    public final void pause() {
        ((MusicPlayerService)this.serviceRef.get()).pause();
    }

    @Override  // app.lazy.MusicService
    public final void playList(int index, String playlistId, List list) {
        MusicPlayerService service = (MusicPlayerService)this.serviceRef.get();
        Object[] logArgs = {"MusicPlayerService", "musicList = " + list.size() + " id = " + index + " pid = " + playlistId + " mPlaylistId =" + service.playlistId};
        Logger2.debug(logArgs);
        // An index at or past the end returns with nothing changed, for example a list of 3 with
        // index 3. A negative index is not checked here.
        if(list.size() <= index) {
            return;
        }
        service.userPaused = false;
        // Each accepted call increments playRequestId and passes the new value to the task it
        // schedules.
        long requestId = service.playRequestId = 1L + service.playRequestId;
        // service.playlistId must be non-null, and a null argument never equals it. The same
        // playlist and index only resumes if playback is stopped. Otherwise the queue is replaced
        // when the id differs, the queue is empty, or the sizes differ. Example: the same id with
        // 5 queued and 5 given keeps the queue and only moves playingIndex.
        if(!service.playlistId.equals(playlistId) || index != service.playingIndex) {
            if(!service.playlistId.equals(playlistId) || service.playQueue.size() == 0 || service.playQueue.size() != list.size()) {
                service.playQueue.clear();
                service.queueBackup.clear();
                service.playQueue.addAll(list);
                service.notifyChange("com.talvatro.music_lake.play_queue_change");
                service.savePlayQueue(true);
                service.playlistId = playlistId;
            }
            service.playingIndex = index;
            service.executor.execute(new ScreenUpdateTask(service, requestId, list, index));
            return;
        }
        if(!service.playing) {
            service.resumePlayback();
        }
    }

    @Override  // app.lazy.MusicService
    public final void resume() throws RemoteException {
        ((MusicPlayerService)this.serviceRef.get()).resume();
    }

    @Override  // app.lazy.MusicService
    public final void seekTo(int index) {
        ((MusicPlayerService)this.serviceRef.get()).playAt(index);
    }

    /**
     * Passes the value to the service's seekTo with false. MediaSessionCallbackAdapter's onSeekTo
     * seeks through this method.
     */
    @Override  // app.lazy.MusicService
    public final void setRepeatMode(int value) throws RemoteException {
        ((MusicPlayerService)this.serviceRef.get()).seekTo(value, false);
    }

    @Override  // app.lazy.MusicService
    public final void skipPrevious() throws RemoteException {
        // Acts as a play/pause toggle. A playing service is paused. Otherwise userPaused is
        // cleared, and playback resumes if the engine's shouldPlay is set or starts fresh if not.
        MusicPlayerService service = (MusicPlayerService)this.serviceRef.get();
        if(service.playing) {
            service.pause();
            return;
        }
        service.userPaused = false;
        if(service.engine.shouldPlay) {
            service.resumePlayback();
            return;
        }
        service.startPlayback();
    }

    @Override  // app.lazy.MusicService
    public final void stop() {
        ((MusicPlayerService)this.serviceRef.get()).stop(true);
    }
}
