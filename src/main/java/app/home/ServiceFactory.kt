package app.home

import Z5.E_2
import Z5.F
import Z5.f_2
import a6.b_2
import app.network.RetryInterceptor
import app.util3.AppContext
import com.google.gson.GsonBuilder
import com.google.gson.h
import e6.a_2
import java.io.File
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Private constructor: only the three companion instances exist, so kind is always 0, 1 or 2.
 */
internal class ServiceFactory private constructor(private val kind: Int) : () -> Any {
    companion object {
        val jsonFactory = ServiceFactory(0)
        val retrofitFactory = ServiceFactory(1)
        val gsonFactory = ServiceFactory(2)
    }

    /**
     * Each call builds a new object; nothing is cached here.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> LazyServiceHolder()
            1 -> {
                // Retrofit requires the base URL to end with "/".
                val baseUrl = "https://api.service.example/"
                LazyServiceHolder.instance.value
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(
                        F(E_2().apply {
                            // Lives under the app cache directory, which the system may clear when
                            // storage runs low.
                            k = f_2(File(AppContext.get().cacheDir, "cache"))
                            a(HeaderInterceptor())
                            a(a_2())
                            a(RetryInterceptor())
                            f = true
                            b(120, TimeUnit.SECONDS)
                            c(120, TimeUnit.SECONDS)
                            u = b_2.b(120L, TimeUnit.SECONDS)
                        }
                        )
                    )
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                    .build()
                    .create(ApiService::class.java)
            }
           else -> h()
        }
    }
}
