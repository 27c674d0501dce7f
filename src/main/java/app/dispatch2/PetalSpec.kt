package app.dispatch2

/** A petal of the like burst: where it flies (in burst units), its size, spin in degrees and colour. */
data class PetalSpec(
    val offsetX: Float,
    val offsetY: Float,
    val size: Float,
    val spin: Float,
    val color: Int,
)
