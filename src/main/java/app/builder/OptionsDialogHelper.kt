package app.builder

import android.content.Context
import app.popup.OptionsDialog
import app.popup.OptionsDialogParams

/** Builds an [OptionsDialog]: set [params], then [build]; [onPicked] gets the confirmed position. */
class OptionsDialogHelper(private val context: Context, private val onPicked: (Int) -> Unit) {
    val params = OptionsDialogParams()

    fun build() = OptionsDialog(context, params, onPicked)
}
