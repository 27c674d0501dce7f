package Q1

import android.content.Context
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * [PagedAdapter] under the short names some adapters are declared with: they bind a row in [e],
 * a partial update with payloads in [f], and read the context through [h].
 */
abstract class i<T>(layoutResId: Int = 0, data: List<*>? = null) : PagedAdapter<T>(layoutResId, data) {

    /** Binds [item] to the row [holder]. */
    abstract fun e(holder: BaseViewHolder, item: T)

    /** Binds [item] with [payloads]; an empty list binds the whole row. */
    open fun f(holder: BaseViewHolder, item: T, payloads: MutableList<Any>) {
        super.convert(holder, item, payloads)
    }

    fun h(): Context = context

    /** The rows shown ([data]). */
    val b: MutableList<T> get() = data

    /** Makes taps on the views [ids] of each row reach the child click listener. */
    fun a(vararg ids: Int) = addChildClickViewIds(*ids)

    override fun convert(holder: BaseViewHolder, item: T) = e(holder, item)

    override fun convert(holder: BaseViewHolder, item: T, payloads: List<Any>) = f(holder, item, payloads.toMutableList())
}
