package app.adapter.base

import android.util.SparseArray
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * A list whose rows come in several kinds, each drawn by its own delegate
 * ([app.adapter.provider.BaseMultiItemDelegate], registered with [addItemProvider]); the subclass
 * tells each row's kind in [getItemViewType]. Taps on a row reach its delegate's onClick.
 */
abstract class BaseMultiItemAdapter<T>(data: MutableList<T>? = null) : BaseProviderMultiAdapter<T>(data) {

    /** The delegates by the row kind they draw. */
    val delegates: Lazy<SparseArray<BaseItemProvider<T>>> = lazy { SparseArray<BaseItemProvider<T>>() }

    /** Whether a header row comes before the data rows. */
    val hasHeader: Boolean get() = hasHeaderLayout()

    init {
        // A delegate with a span size takes that many columns of a grid, the others a whole line.
        setGridSpanSizeLookup { manager, viewType, _ ->
            val span = (delegates.value[viewType] as? app.adapter.provider.BaseMultiItemDelegate<*>)?.getSpanSize() ?: 0
            if (span > 0) span else manager.spanCount
        }
    }

    /** The kind of the row at [position] of [data]. */
    abstract fun getItemViewType(position: Int, data: List<T>): Int

    override fun getItemType(data: List<T>, position: Int): Int = getItemViewType(position, data)

    override fun addItemProvider(provider: BaseItemProvider<T>) {
        super.addItemProvider(provider)
        delegates.value.put(provider.itemViewType, provider)
    }

    /** Registers a delegate that draws rows of a wider type than [T] (e.g. Any). */
    @JvmName("addWiderItemProvider")
    fun addItemProvider(provider: BaseItemProvider<in T>) {
        @Suppress("UNCHECKED_CAST")
        addItemProvider(provider as BaseItemProvider<T>)
    }
}
