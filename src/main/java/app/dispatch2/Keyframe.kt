package app.dispatch2

/**
 * Simple class for tracking a keyframe.
 */
data class Keyframe(val ms: Float, val value: Float, val curve: PlaybackState) {
    /**
     * Prints as Key(...) rather than the default data-class name.
     */
    override fun toString(): String {
        return "Key(ms=$ms, value=$value, curve=$curve)"
    }
}
