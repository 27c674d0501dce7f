package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a screen's root clear of the system bars. [kind] 0 (IndexActivity): the pages run under the
 * status bar and lay out their own top; with [padBottom] the root's bottom is padded by the
 * navigation bar, so the bottom tabs sit above it. The insets go on to the children.
 */
class SystemBarInsetsListener(private val kind: Int, private val padBottom: Boolean) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val top = if (kind == 0) v.paddingTop else bars.top
        val bottom = if (padBottom) bars.bottom else v.paddingBottom
        v.setPadding(bars.left, top, bars.right, bottom)
        return insets
    }
}
