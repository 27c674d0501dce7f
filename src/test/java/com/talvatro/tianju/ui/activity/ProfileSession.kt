package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.home.ApiClient
import app.util4.SessionManager
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * The profile screens' tests: the stand-in server with the app pointed at it, user 1001 logged in
 * through the API's login and the session written as the app's login writes it.
 */
object ProfileSession {
    lateinit var server: StubServer

    fun start(): StubServer {
        server = StubServer().start()
        System.setProperty("tianju.server", server.url)
        val login = runBlocking { ApiClient.service.login(LoginParam(username = "lanfeng", password = "creator-1001")) }.data
        SessionManager.onLoginSuccess(login.token, login.userId, "password", login.language, null, null)
        return server
    }

    fun stop() {
        System.clearProperty("tianju.server")
        server.stop()
    }

    fun open(cls: Class<out Activity>, extras: Intent.() -> Unit = {}): Activity {
        val activity = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), cls).apply(extras))
        AppDriver.settle(2500)
        return activity
    }

    fun texts(activity: Activity): List<String> = AppDriver.texts(activity.window.decorView)

    /** The innermost shown RecyclerView under [root] that holds rows (not a ViewPager2's own). */
    fun list(root: View): RecyclerView? {
        if (root !is ViewGroup || !root.isShown) return null
        return (0 until root.childCount).firstNotNullOfOrNull { list(root.getChildAt(it)) }
            ?: (root as? RecyclerView)?.takeIf { it.childCount > 0 }
    }
}
