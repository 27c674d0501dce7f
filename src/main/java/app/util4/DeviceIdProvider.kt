/*
 * Caches a device ID after the first call. A failing, null or blank lookup is stored as "0" and
 * never retried.
 */
package app.util4

import android.content.Context

object DeviceIdProvider {
    @Volatile
    private var cachedDeviceId: String? = null

    fun getDeviceId(context: Context): String {
        cachedDeviceId?.let { return it }
        return synchronized(this) {
            // The second check under the lock keeps concurrent first callers from computing the ID
            // twice.
            cachedDeviceId?.let { return it }
            val deviceId = runCatching { com.bumptech.glide.d_2.n(context.applicationContext) }.getOrNull()
                ?.trim()
                .orEmpty()
                .ifBlank { "0" }
            cachedDeviceId = deviceId
            deviceId
        }
    }
}
