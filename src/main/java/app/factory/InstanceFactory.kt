package app.factory

/** Makes an instance on demand. */
interface InstanceFactory {
    fun create(): Any
}
