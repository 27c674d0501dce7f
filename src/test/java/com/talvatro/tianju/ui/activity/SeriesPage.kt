package com.talvatro.tianju.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.AppDriver
import app.home.ApiClient
import app.util4.SessionManager
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Shared steps of the series and comment tests: the server, a login, a series' details page. */
class SeriesPage(user: String = "yeyu", password: String = "creator-1002") {
    val server = StubServer().start().also { System.setProperty("tianju.server", it.url) }
    val app = RuntimeEnvironment.getApplication()

    init {
        // The session that the login screen stores after a successful login.
        val login = runBlocking { ApiClient.service.login(LoginParam(username = user, password = password)) }.data
        SessionManager.onLoginSuccess(login.token, login.userId, "password", null, null, null)
    }

    fun open(seriesId: String = "2001"): SeriesNewDetailsActivity =
        (AppDriver.start(Intent(app, SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId)) as SeriesNewDetailsActivity)
            .also { AppDriver.settle() }

    fun clipboard(): String = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    fun stop() {
        System.clearProperty("tianju.server")
        server.stop()
    }

    companion object {
        /** The first view of type [T] under [view] (popups sit in the activity's decor view). */
        inline fun <reified T : View> find(view: View): T? = views(view).filterIsInstance<T>().firstOrNull()

        fun views(view: View): Sequence<View> =
            sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
    }
}
