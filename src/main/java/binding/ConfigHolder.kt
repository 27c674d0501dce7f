package binding

import android.view.View

/**
 * Maps an inflated layout to its data binding: the app's mapper,
 * com.talvatro.tianju.DataBinderMapperImpl, handles its own layouts and names the mappers of the
 * libraries it depends on.
 */
abstract class ConfigHolder {

    /** The binding for [view], inflated from [layoutId], or null when the layout is not this mapper's. */
    abstract fun getDataBinder(view: View, layoutId: Int): BindingInflater?

    open fun collectDependencies(): List<ConfigHolder> = emptyList()

    /** Asks this mapper, then the ones it depends on. */
    fun findDataBinder(view: View, layoutId: Int): BindingInflater? =
        getDataBinder(view, layoutId) ?: collectDependencies().firstNotNullOfOrNull { it.findDataBinder(view, layoutId) }

    companion object {
        private var mapper: ConfigHolder? = null

        /** The app's mapper, created on first use. */
        @JvmStatic
        @Synchronized
        fun appMapper(): ConfigHolder = mapper ?: (Class.forName("com.talvatro.tianju.DataBinderMapperImpl")
            .getDeclaredConstructor().newInstance() as ConfigHolder).also { mapper = it }
    }
}
