package androidx.appcompat.widget

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * The project's seven-view screen binding (kept under the name the files call): the views that a
 * screen's inflater looks up, in order ([b] is the root), and [a], which screen's layout it holds.
 * Callers cast each view to its type.
 */
class W0_2(
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val f: View,
    @JvmField val g: View,
    @JvmField val h: View,
    @JvmField val a: Int = 0
) : ViewBinding {
    override fun getRoot(): View = b
}
