package app.util4

import app.builder.RemoteLoaderBuilder

class ModelLoaderFactory(private val kind: Int) : y1.t_2 {
    /**
     * Kind 0 yields a NullModelLoader, whose methods throw. Any other kind wraps a remote loader.
     */
    override fun a(multiFactory: y1.y_2): y1.s_2 = when (kind) {
        0 -> {
            // The built loader is not used by this branch.
            RemoteLoaderBuilder().build()
            NullModelLoader()
        }
        else -> ModelLoaderWrapper(
            RemoteLoaderBuilder().build(),
            0
        )
    }
}
