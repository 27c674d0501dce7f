package app.selection

/** Hears the uri that a system picker returned (null when nothing was picked). */
interface MediaResultListener {
    fun onUriSelected(o: Any?)
}
