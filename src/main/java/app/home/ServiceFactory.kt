/*
 * Builds one of three objects, chosen by a kind number that only the companion instances pass in:
 * a LazyServiceHolder, a Retrofit ApiService or a plain Gson. Each invoke constructs a new object.
 * The Retrofit branch reads LazyServiceHolder.instance before building an OkHttp client with a
 * disk cache, four interceptors and long timeouts.
 */
package app.home

import app.network.RetryInterceptor
import app.util3.AppContext
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import okhttp3.internal.http.BridgeInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ServiceFactory private constructor(private val kind: Int) : () -> Any {
    companion object {
        val jsonFactory = ServiceFactory(0)
        val retrofitFactory = ServiceFactory(1)
        val gsonFactory = ServiceFactory(2)
    }

    /**
     * Any kind other than 0 or 1 falls through to a new Gson.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> LazyServiceHolder()
            1 -> {
                val baseUrl = "https://api.service.example/"
                // The value is read only for its side effect of initializing the holder, and the
                // result is discarded.
                LazyServiceHolder.instance.value
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(
                        OkHttpClient.Builder().apply {
                            // The response cache lives in cacheDir/cache and is capped at 10 ×
                            // 1024 × 1024 = 10,485,760 bytes.
                            cache(Cache(File(AppContext.get().cacheDir, "cache"), 10L * 1024 * 1024))
                            // Application interceptors run in the order they are added, so
                            // ServerAddress sees each request before the header and retry
                            // interceptors.
                            addInterceptor(ServerAddress)
                            addInterceptor(HeaderInterceptor())
                            addInterceptor(BridgeInterceptor(CookieJar.NO_COOKIES))
                            addInterceptor(RetryInterceptor())
                            retryOnConnectionFailure(true)
                            // The connect, read and write timeouts are each 120 seconds.
                            connectTimeout(120, TimeUnit.SECONDS)
                            readTimeout(120, TimeUnit.SECONDS)
                            writeTimeout(120, TimeUnit.SECONDS)
                        }.build()
                    )
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                    .build()
                    .create(ApiService::class.java)
            }
           else -> Gson()
        }
    }
}
