package app.compat

import android.view.View

/** Holds one view of a screen, handed out by [getView]. */
interface AppHolder {
    fun getView(): View
}
