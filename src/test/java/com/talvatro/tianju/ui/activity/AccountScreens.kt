package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.AppDriver
import app.home.ApiClient
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.LoginParam
import dialogs.CaptchaJsInterface
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Shared steps of the login and account screens' tests: the server, screens, popups and toasts. */
object AccountScreens {

    fun <T> withServer(block: (StubServer) -> T): T {
        val server = StubServer().start()
        System.setProperty("tianju.server", server.url)
        try {
            return block(server)
        } finally {
            System.clearProperty("tianju.server")
            server.stop()
        }
    }

    fun start(cls: Class<out Activity>, extras: Intent.() -> Unit = {}): Activity {
        val a = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), cls).apply(extras))
        AppDriver.settle(1500)
        return a
    }

    /** Starts the activity that the app started last. */
    fun next(): Activity = AppDriver.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!)
        .also { AppDriver.settle(1500) }

    inline fun <reified T : View> find(root: View): T? = T::class.java.cast(find(root, T::class.java))

    fun find(root: View, type: Class<out View>): View? = when {
        type.isInstance(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** The captcha page passes its check: it calls the bridge as its button does. */
    fun passCaptcha(activity: Activity) {
        val web = find<WebView>(activity.window.decorView)!!
        (shadowOf(web).getJavascriptInterface("testInterface") as CaptchaJsInterface).getSlideData("slide-ok")
        AppDriver.settle(2000)
    }

    fun type(view: View, text: String) = (view as TextView).setText(text)

    fun click(view: View) {
        view.performClick()
        AppDriver.settle(2000)
    }

    fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /** Logs in as the app's login screen stores it (token and user through SessionManager). */
    fun logIn(email: String, password: String) = runBlocking {
        val bean = ApiClient.service.login(LoginParam(username = email, password = password)).data
        SessionManager.onLoginSuccess(bean.token, bean.userId, "password", bean.language, null, email)
    }
}
