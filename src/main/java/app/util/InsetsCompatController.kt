package app.util

import android.os.Build
import android.view.View
import android.view.Window
import app.media.TaggedHolder
import com.bumptech.glide.d_2

/** The window-insets controller for [window] and [view], of the kind the API level needs ([impl]). */
class InsetsCompatController(window: Window, view: View) {
    val impl: d_2 = TaggedHolder(view).let { holder ->
        when {
            Build.VERSION.SDK_INT >= 30 -> InsetsApi30Controller(window.insetsController, holder).also { it.window = window }
            Build.VERSION.SDK_INT >= 26 -> InsetsApi26Controller(window, holder)
            else -> InsetsLegacyController(window, holder)
        }
    }
}
