package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.AppDriver
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Opens a home/discovery screen against the replacement server, as its caller's Intent does. */
object HomeScreens {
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

    fun intent(cls: Class<out Activity>): Intent = Intent(RuntimeEnvironment.getApplication(), cls)

    fun open(intent: Intent): Activity = AppDriver.start(intent).also { AppDriver.settle() }

    fun texts(activity: Activity): List<String> = AppDriver.texts(activity.window.decorView)

    /** Taps the first visible text view that shows [text] (or the row that holds it). */
    fun tap(activity: Activity, text: String) {
        val view = find(activity.window.decorView, text) ?: error("No \"$text\" on screen: ${texts(activity)}")
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: view).performClick()
        AppDriver.settle()
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
