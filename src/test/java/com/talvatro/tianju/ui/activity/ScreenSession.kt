package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.AppDriver
import app.home.ApiClient
import app.util4.SessionManager
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * One screen session against the replacement server: the server runs, the app points at it, and
 * [user] (none when null) is logged in as the app's login writes the session.
 */
class ScreenSession(user: String? = "lanfeng", password: String = "creator-1001") : AutoCloseable {
    val server = StubServer().start()
    val app = RuntimeEnvironment.getApplication()

    init {
        System.setProperty("tianju.server", server.url)
        if (user != null) {
            val login = runBlocking { ApiClient.service.login(LoginParam(username = user, password = password)) }.data
            SessionManager.onLoginSuccess(login.token, login.userId, "password", login.language, null, null)
        }
    }

    fun start(cls: Class<out Activity>, extras: Intent.() -> Unit = {}): Activity =
        AppDriver.start(Intent(app, cls).apply(extras)).also { AppDriver.settle(1500) }

    fun texts(activity: Activity): List<String> = AppDriver.texts(activity.window.decorView)

    /** Clicks the first visible view showing [text] (or its nearest clickable parent). */
    fun click(activity: Activity, text: String) {
        var v: View? = find(activity.window.decorView) { it is android.widget.TextView && it.text.toString() == text }
            ?: error("No \"$text\" in ${texts(activity)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        AppDriver.settle(1500)
    }

    fun find(view: View, match: (View) -> Boolean): View? = when {
        view.visibility != View.VISIBLE -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    override fun close() {
        System.clearProperty("tianju.server")
        server.stop()
    }
}
