package app.animatable

/** Hears an [AnimationHost]'s animation start and end. */
interface AnimationCallback {
    fun onAnimationStart(host: AnimationHost)

    fun onAnimationEnd(host: AnimationHost)
}
