/*
 * Runnable that calls animateOverlay() on its MovingWatermark; every variant does the same thing.
 */
package app.comment2

internal class OverlayRunnable(
    private val owner: MovingWatermark,
    private val variant: Int
) : Runnable {
    override fun run() {
        when (variant) {
            0 -> {
                owner.animateOverlay()
            }

            1 -> {
                owner.animateOverlay()
            }

            else -> {
                owner.animateOverlay()
            }
        }
    }
}
