package gmsclient

import android.os.Parcel
import android.os.Parcelable

object ParcelUtils {
    /** Writes [value] after a presence flag (0 absent, 1 present). */
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
