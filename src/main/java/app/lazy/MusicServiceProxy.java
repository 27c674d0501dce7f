/*
 * Client side of the music service contract: each method packs its arguments into a Parcel, sends
 * it over the held IBinder with its own transaction code, and unpacks the reply. Every call writes
 * the same interface token first, then its arguments, then calls transact synchronously and calls
 * readException, so a failure reported by the receiving side is rethrown here. Both parcels are
 * taken from the Parcel pool and returned to it in a finally block. The binder field must be set
 * before any method other than asBinder is called.
 */
package app.lazy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.event.model.Music;
import app.event.model.MusicCreator;
import app.util4.AppUtils;

import java.util.List;

public final class MusicServiceProxy implements MusicService {
   /**
    * Remote endpoint that every call is sent through. It is public and assigned from outside, and
    * if it is null each transact call throws a NullPointerException.
    */
   public IBinder binder;

   @Override
   public final IBinder asBinder() {
      return binder;
   }

   @Override
   public final int getCurrentPosition() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         // The receiving side reads this token to confirm that the caller targets its interface,
         // so the string must match its descriptor exactly.
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         // The code 14 selects the operation on the receiving side, and flags 0 makes the call
         // block until the reply arrives.
         binder.transact(14, _data, _reply, 0);
         // Must run before any result is read: it consumes the exception header at the front of
         // the reply and rethrows any exception the receiver reported.
         _reply.readException();
         int position = _reply.readInt();
         return position;
      } finally {
         // Recycling in finally returns both parcels to the pool even when transact or
         // readException throws.
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final Music getCurrentSong() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         binder.transact(19, _data, _reply, 0);
         _reply.readException();
         MusicCreator creator = Music.CREATOR;
         // A non-zero marker means a song follows in the reply
         return (Music) (_reply.readInt() != 0 ? creator.createFromParcel(_reply) : null);
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final int getDuration() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         binder.transact(13, _data, _reply, 0);
         _reply.readException();
         int duration = _reply.readInt();
         return duration;
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final boolean isPlaying() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         binder.transact(15, _data, _reply, 0);
         _reply.readException();
         // Booleans travel as ints, so any non-zero value reads as true, not only 1.
         return _reply.readInt() != 0;
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void next() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         binder.transact(9, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void pause() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         binder.transact(6, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void playList(int index, String url, List songs) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         // The write order is the wire format: the receiver must read the list, then the index,
         // then the url in exactly this order, so reordering these writes breaks the call.
         AppUtils.writeTypedList(0, _data, songs);
         _data.writeInt(index);
         _data.writeString(url);
         binder.transact(3, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void resume() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         binder.transact(8, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void seekTo(int position) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         _data.writeInt(position);
         binder.transact(4, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void setRepeatMode(int mode) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         _data.writeInt(mode);
         binder.transact(11, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void skipPrevious() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
         binder.transact(5, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }
   }

   @Override
   public final void stop() {
      // Because stop declares no checked exceptions, the whole call is wrapped and any failure,
      // including RemoteException, is rethrown unchanged through sneakyThrow.
      try {
         Parcel _data = Parcel.obtain();
         Parcel _reply = Parcel.obtain();

         try {
            _data.writeInterfaceToken("com.talvatro.tianju.IMusicService");
            binder.transact(7, _data, _reply, 0);
            _reply.readException();
         } finally {
            _reply.recycle();
            _data.recycle();
         }
      } catch (Throwable throwable) {
         // sneakyThrow never returns normally. The throw keyword here only tells the compiler that
         // this path ends.
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Because of erasure the cast to T is not checked at run time, so the original throwable
      // propagates unchanged while callers see no declared exception.
      throw (T) thrown;
   }
}
