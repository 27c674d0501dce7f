package sdk

import android.os.Build

object SdkVersion {
    /** True from Android Q (API 29) on, where shared storage is reached through MediaStore. */
    @JvmStatic
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= 29
}
