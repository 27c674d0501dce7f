package app.audio

/** A factory of new objects for a pool (Glide's FactoryPools.Factory shape). */
interface ImageBox {
    fun create(): Any
}
