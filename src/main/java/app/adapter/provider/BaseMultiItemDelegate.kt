package app.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * Draws one kind of row of a [app.adapter.base.BaseMultiItemAdapter]: the kind
 * ([itemViewType]), its layout ([layoutId]) and the binding ([convert]).
 */
abstract class BaseMultiItemDelegate<T> : BaseItemProvider<T>() {
    /** Columns of the list's grid that the row takes; 0 for a whole line. */
    open fun getSpanSize(): Int = 0
}
