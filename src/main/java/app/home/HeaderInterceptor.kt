/*
 * Adds auth, language, platform, OS version, app version and device model headers to every
 * outgoing OkHttp request, then passes the rebuilt request down the chain. The token and the
 * language are read again for each request.
 */
package app.home

import android.os.Build
import app.util3.AppContext
import app.util4.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader("Authorization", "Bearer " + AppUtils.getString2("Token"))
        request.addHeader("content-language", AppUtils.getContentLanguage(AppContext.current()))
        request.addHeader("X-Platform", "android")
        // falls back to the SDK level when the release string is missing or blank
        val release = Build.VERSION.RELEASE?.trim().orEmpty()
        // With release "14" the header reads "Android 14"; with a blank release and SDK 34 it
        // reads "Android 34".
        request.addHeader("os-version", if (release.isNotEmpty()) "Android $release" else "Android ${Build.VERSION.SDK_INT}")
        request.addHeader("App-Version", "212")
        request.addHeader("Device-Model", Build.MODEL)


        return chain.proceed(request.build())
    }
}
