package app.util

/** Told to cancel the transition it watches. */
interface CancelListener {
    fun cancelTransition()
}
