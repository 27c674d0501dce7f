package app.gms

import android.os.IBinder
import android.os.Parcel

/** A remote service's binder with its interface descriptor: parcels for it and one-way calls. */
open class BaseProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) {
    /** A new parcel that starts with the service's interface token. */
    fun obtainParcel(): Parcel = Parcel.obtain().also { it.writeInterfaceToken(descriptor) }

    /** Sends [data] as call [code] without waiting for an answer, then recycles it. */
    fun transactOneway(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
