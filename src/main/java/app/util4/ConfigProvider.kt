/*
 * Returns a value chosen by the kind given at construction: kind 0 builds an OkHttp client with a
 * 15-second connect timeout, 20-second read and write timeouts and retry on connection failure,
 * kind 2 returns AppUtils, and every other kind reads a private preferences flag and returns
 * "_test" when it is set.
 */
package app.util4

import android.content.Context
import app.util3.AppContext
import java.util.concurrent.TimeUnit

class ConfigProvider(
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> {
                val builder = okhttp3.OkHttpClient.Builder()
                builder.connectTimeout(15, TimeUnit.SECONDS)
                builder.readTimeout(20, TimeUnit.SECONDS)
                builder.writeTimeout(20, TimeUnit.SECONDS)
                builder.retryOnConnectionFailure(true)
                builder.build()
            }

            // The preference store of SharedLazy.
            2 -> AppUtils

            else -> {
                val context = AppContext.get()
                // Kind 1 ends up here too; a missing flag reads as false, so no suffix is added.
                if (context
                        .getSharedPreferences("server_environment", Context.MODE_PRIVATE)
                        .getBoolean("test_environment", false)
                ) {
                    "_test"
                } else {
                    ""
                }
            }
        }

    companion object {
        /**
         * Nothing is cached, so each invoke of clientProvider builds a new client.
         */
        val clientProvider = ConfigProvider(0)
        val suffixProvider = ConfigProvider(1)
        @JvmField
        val INITIALIZER = ConfigProvider(2)
    }
}
