package app.animatable

/**
 * An animatable drawable's host: [callbacks] are the [AnimationCallback]s told when its animation
 * starts and ends (AnimatorCallback kind 2 dispatches to a copy of them).
 */
interface AnimationHost {
    val callbacks: List<*>
}
