package app.home

import Z5.O_2
import Z5.z_2
import android.os.Build
import app.util3.AppContext
import app.util4.AppUtils
import e6.g_2

class HeaderInterceptor : z_2 {

    override fun a(chain: g_2): O_2 {
        val request = chain.e.b()
        // The token is read on every request, so a new token applies to the next call.
        request.a("Authorization", "Bearer " + AppUtils.getString2("Token"))
        request.a("content-language", AppUtils.getContentLanguage(AppContext.current()))
        request.a("X-Platform", "android")
        // falls back to the SDK level when the release string is missing or blank
        val release = Build.VERSION.RELEASE?.trim().orEmpty()
        // Release "14" gives "Android 14"; a blank release gives the SDK level instead.
        request.a("os-version", if (release.isNotEmpty()) "Android $release" else "Android ${Build.VERSION.SDK_INT}")
        request.a("App-Version", "212")
        request.a("Device-Model", Build.MODEL)


        return chain.b(request.b())
    }
}
