package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.home.ApiClient
import app.home.ApiService
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.param.CoinCreateOrderParam
import com.talvatro.tianju.network.param.LoginParam
import dialogs.CaptchaJsInterface
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.now
import stubserver.s

/**
 * One screen session against the replacement server: the server runs, the app points at it, and
 * [user] (none when null) is logged in as the app's login writes the session.
 */
class ScreenSession(user: String? = "lanfeng", password: String = "creator-1001") : AutoCloseable {
    val server = StubServer().start()
    val app = RuntimeEnvironment.getApplication()

    init {
        System.setProperty("tianju.server", server.url)
        if (user != null) logIn(api { login(LoginParam(username = user, password = password)) }.data)
    }

    /** Stores [login]'s session as the app's login does. */
    fun logIn(login: LoginBean) = SessionManager.onLoginSuccess(login.token, login.userId, "password", login.language, null, null)

    /** Calls the app's API as the logged-in user. */
    fun <T> api(call: suspend ApiService.() -> T): T = runBlocking { ApiClient.service.call() }

    fun start(cls: Class<out Activity>, extras: Intent.() -> Unit = {}): Activity = start(Intent(app, cls).apply(extras))

    fun start(intent: Intent): Activity = AppDriver.start(intent).also { AppDriver.settle(1500) }

    fun openSeries(seriesId: String = "2001") =
        start(SeriesNewDetailsActivity::class.java) { putExtra("seriesId", seriesId) } as SeriesNewDetailsActivity

    fun texts(activity: Activity): List<String> = AppDriver.texts(activity.window.decorView)

    /** Clicks the first visible view showing [text] (or its nearest clickable parent). */
    fun click(activity: Activity, text: String) {
        var v: View? = find(activity.window.decorView) { it is TextView && it.text.toString() == text }
            ?: error("No \"$text\" in ${texts(activity)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        click(v!!)
    }

    fun click(view: View) {
        view.performClick()
        AppDriver.settle(1500)
    }

    fun type(view: Any, text: String) = (view as TextView).setText(text)

    fun find(view: View, match: (View) -> Boolean): View? = when {
        view.visibility != View.VISIBLE -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** The first visible [T] under [view] (popups sit in the activity's decor view). */
    inline fun <reified T : View> find(view: View): T? = find(view) { it is T } as T?

    /** The innermost shown RecyclerView under [root] that holds rows (not a ViewPager2's own). */
    fun list(root: View): RecyclerView? {
        if (root !is ViewGroup || !root.isShown) return null
        return (0 until root.childCount).firstNotNullOfOrNull { list(root.getChildAt(it)) }
            ?: (root as? RecyclerView)?.takeIf { it.childCount > 0 }
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /** The captcha page passes its check: it calls the bridge as its button does. */
    fun passCaptcha(activity: Activity) {
        (shadowOf(find<WebView>(activity.window.decorView)!!).getJavascriptInterface("testInterface") as CaptchaJsInterface).getSlideData("slide-ok")
        AppDriver.settle(2000)
    }

    /** An order of the big coin package; with [paid] the billing service reports it paid. */
    fun rechargeOrder(paid: Boolean = false): Long =
        api { createCoinOrder(CoinCreateOrderParam(3, 11)) }.data.orderId.also { if (paid) payOrder(it) }

    /**
     * What the billing service would report: the order is paid and its coins are credited. Only test
     * code does this; the server's stand-in holds no path to a paid order.
     */
    fun payOrder(orderId: Long) = synchronized(server) {
        val order = server.coins.orders.getValue(orderId)
        order.status = 1
        order.payTime = now()
        server.coins.coins(server.accounts.user(order.userId), server.coins.total(order.pack).toLong(), "recharge",
            "Recharge ${order.pack.s("name")}", businessId = order.orderNo)
    }

    override fun close() {
        // The home screen holds process-wide observers: each session's home goes before the next one's.
        AppDriver.started.filter { it.get() is IndexActivity }.forEach { it.pause().stop().destroy() }
        AppDriver.started.clear()
        System.clearProperty("tianju.server")
        server.stop()
    }
}
