package androidx.appcompat.widget

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * The project's six-view screen binding (kept under the name the files call): the views that a
 * screen's inflater looks up, in the order it binds them ([b] is the root), and [a], which screen's
 * layout it holds. Callers cast each view to its type.
 */
class p_2(
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val f: View,
    @JvmField val g: View,
    @JvmField val a: Int
) : ViewBinding {
    override fun getRoot(): View = b
}
