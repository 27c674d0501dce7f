package d0

import android.view.View
import binding.BindingInflater

/**
 * The data-binding base under the short names some generated bindings use: [V] binds, [Z] tells
 * whether anything is pending, [b0] invalidates everything and [e0] asks for a rebind.
 */
abstract class d_2(bindingComponent: Any?, localFieldCount: Int, root: View) :
    BindingInflater(bindingComponent, localFieldCount, root) {

    abstract fun V()

    abstract fun Z(): Boolean

    abstract fun b0()

    fun e0() = requestRebind()

    override fun executeBindings() = V()

    override fun hasPendingBindings(): Boolean = Z()

    override fun invalidateAll() = b0()
}
