package app.ui.toast

import android.util.Log

/** Logs an error message of the app's screens (tag "Tianju"); a null message logs an empty line. */
fun loge(message: String?) {
    Log.e("Tianju", message.orEmpty())
}
