package app.util

import android.view.View
import android.view.ViewTreeObserver

/** Runs an action once, just before [View]'s next draw (after the layout of a scroll). */
object PreDrawRunner {
    fun add(view: View, action: Runnable) {
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnPreDrawListener(this)
                action.run()
                return true
            }
        })
    }
}
