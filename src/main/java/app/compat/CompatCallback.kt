package app.compat

/** Receives one value (a consumer). */
interface CompatCallback {
    fun accept(t: Any?)
}
