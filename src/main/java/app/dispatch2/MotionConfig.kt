package app.dispatch2

/**
 * Tuning of the like burst (LikeMotionView): time stretch, burst size in dp, how many petals
 * show (at most 6), the delay between petals in ms and the petals' spread.
 */
data class MotionConfig(
    val durationScale: Float = 1f,
    val particleDistance: Float = 92f,
    val petalCount: Int = 6,
    val petalDelay: Float = 30f,
    val petalScale: Float = 1f,
)
