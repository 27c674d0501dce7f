/*
 * Declares the binder-based contract for controlling a remote music player. Callers query
 * position, duration, current song and play state, and issue playback commands, each of which can
 * fail with RemoteException.
 */
package app.lazy;

import android.os.IInterface;
import android.os.RemoteException;

import app.event.model.Music;

import java.util.List;

public interface MusicService extends IInterface {
   int getCurrentPosition() throws RemoteException;

   Music getCurrentSong() throws RemoteException;

   int getDuration() throws RemoteException;

   boolean isPlaying() throws RemoteException;

   void next() throws RemoteException;

   void pause() throws RemoteException;

   void playList(int i, String listUrl, List list) throws RemoteException;

   void resume() throws RemoteException;

   void seekTo(int i) throws RemoteException;

   void setRepeatMode(int repeatMode) throws RemoteException;

   void skipPrevious() throws RemoteException;

   /**
    * Unlike every other method here, stop declares no checked exception, so an implementation
    * cannot pass RemoteException through the normal checked path.
    */
   void stop();
}
