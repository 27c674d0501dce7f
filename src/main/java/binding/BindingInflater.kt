package binding

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * The base of the app's data bindings: a binding holds the views of one inflated layout, keeps
 * dirty flags for what must be bound again and binds them in [executeBindings], at once through
 * [executePendingBindings] or on the next frame through [requestRebind].
 */
abstract class BindingInflater(
    @JvmField val bindingComponent: Any?,
    @JvmField val localFieldCount: Int,
    private val root: View
) : ViewBinding {

    private var rebindPending = false
    private val rebindRunnable = Runnable {
        rebindPending = false
        executePendingBindings()
    }

    /** Binds whatever the dirty flags mark and clears them. */
    abstract fun executeBindings()

    abstract fun hasPendingBindings(): Boolean

    /** Marks everything dirty and asks for a rebind. */
    abstract fun invalidateAll()

    override fun getRoot(): View = root

    /** Records this binding on [view], where [getBinding] finds it. */
    fun bindRoot(view: View) {
        view.setTag(R.id.dataBinding, this)
    }

    /** Binds on the root's next turn of the main loop; several requests bind once. */
    fun requestRebind() {
        if (rebindPending) return
        rebindPending = true
        root.post(rebindRunnable)
    }

    fun executePendingBindings() {
        if (hasPendingBindings()) executeBindings()
    }

    companion object {
        /**
         * The views of [root] a binding keeps, by slot: the root is slot 0, a view tagged
         * "binding_N" slot N, and a view whose id [viewsWithIds] lists the slot given there. An
         * included layout that [includes] lists (its root tagged "layout/<name>_0") takes its slot
         * as that layout's own binding, made by the app's binding mapper.
         */
        @JvmStatic
        fun mapBindings(root: View, numBindings: Int, includes: Any?, viewsWithIds: SparseIntArray?): Array<Any?> {
            val bindings = arrayOfNulls<Any?>(numBindings)
            bindings[0] = root
            mapChildren(root, bindings, viewsWithIds, includes as? include.HomeEpisodeFragmentBinding)
            return bindings
        }

        @JvmStatic
        fun bindChildren(root: View, numBindings: Int, includes: Any?, viewsWithIds: SparseIntArray?): Array<Any?> =
            mapBindings(root, numBindings, includes, viewsWithIds)

        private fun mapChildren(view: View, bindings: Array<Any?>, viewsWithIds: SparseIntArray?,
                                includes: include.HomeEpisodeFragmentBinding? = null) {
            val tag = view.tag
            // An included data-bound layout, e.g. "layout/my_purchase_list_fragment_0".
            val included = (tag as? String)?.takeIf { includes != null && it.startsWith("layout/") && view !== bindings[0] }
                ?.removePrefix("layout/")?.substringBeforeLast('_')
            if (included != null) {
                for (row in includes!!.layouts.indices) {
                    val k = includes.layouts[row]?.indexOf(included) ?: -1
                    if (k < 0) continue
                    val slot = includes.indexes[row]!![k]
                    if (slot in 1 until bindings.size && bindings[slot] == null) {
                        bindings[slot] = ConfigHolder.appMapper().findDataBinder(view, includes.layoutIds[row]!![k])
                    }
                    return
                }
            }
            val tagged = (tag as? String)?.takeIf { it.startsWith("binding_") }
                ?.substringAfter("binding_")?.toIntOrNull()
            val slot = tagged ?: viewsWithIds?.get(view.id, -1)?.takeIf { view.id != View.NO_ID } ?: -1
            if (slot in 1 until bindings.size && bindings[slot] == null) {
                bindings[slot] = view
            }
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    mapChildren(view.getChildAt(index), bindings, viewsWithIds, includes)
                }
            }
        }

        /** The binding recorded on [view] by [bindRoot], or null. */
        @JvmStatic
        fun getBinding(view: View): BindingInflater? = view.getTag(R.id.dataBinding) as? BindingInflater

        /**
         * Inflates [layoutId] (not attached to [parent]) and binds it through the app's binding
         * mapper.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?): BindingInflater {
            val view = inflater.inflate(layoutId, parent, false)
            return ConfigHolder.appMapper().findDataBinder(view, layoutId)
                ?: throw IllegalArgumentException("No data binding for layout " + view.resources.getResourceName(layoutId))
        }
    }
}
