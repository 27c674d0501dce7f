package app.comment2

import android.view.View

/** One step of a first-run guide: the view it points at, and what changes while it is shown. */
interface GuideStep {
    fun targetView(): View

    fun onEnter()

    fun onExit()
}
