package app.request

import android.os.Parcelable

/** A request sent to a remote service, written as a Parcelable. */
interface ServiceRequest : Parcelable
