package app.function

/** Takes one value. */
fun interface ValueConsumer {
    fun accept(obj: Any)
}
