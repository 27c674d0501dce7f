/*
 * Both overrides throw NullPointerException when called. ModelLoaderFactory returns this loader
 * for kind 0.
 */
package app.util4

/**
 * A loader whose methods always throw.
 */
class NullModelLoader : y1.s_2 {
    override fun b(model: Any): Boolean {
        throw NullPointerException()
    }

    override fun a(
        model: Any,
        width: Int,
        height: Int,
        options: s1.h
    ): y1.r_2 {
        throw NullPointerException()
    }
}
