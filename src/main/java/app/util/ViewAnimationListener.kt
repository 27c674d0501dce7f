package app.util

/** Hears a view animation start, end and cancel (AnimatorCallback kind 3). */
interface ViewAnimationListener {
    fun onStart()

    fun onEnd()

    fun onCancel()
}
