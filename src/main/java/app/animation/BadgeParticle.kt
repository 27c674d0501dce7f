package app.animation

/**
 * One burst dot of the follow badge, in badge units: it starts at ([x], [y]) and moves by
 * ([offsetX], [offsetY]) as its track runs; [size] is its diameter.
 */
data class BadgeParticle(
    val x: Float,
    val y: Float,
    val size: Float,
    val offsetX: Float,
    val offsetY: Float,
    val color: Int,
)
