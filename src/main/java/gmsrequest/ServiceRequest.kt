package gmsrequest

import android.os.Parcel
import android.os.Parcelable

/** A request sent to a remote service, written as a Parcelable. */
interface ServiceRequest : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
}
