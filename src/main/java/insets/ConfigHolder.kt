package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads a view's top by the status bar. [size] is the view's own height in px: a positive size
 * grows by the inset so the content keeps its room; -1 (fill) and 0 leave the height alone.
 * [keepPadding] keeps the view's other paddings.
 */
class ConfigHolder(private val size: Int, private val keepPadding: Boolean) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        if (keepPadding) {
            v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
        } else {
            v.setPadding(0, top, 0, 0)
        }
        if (size > 0) {
            v.layoutParams?.let { params ->
                params.height = size + top
                v.layoutParams = params
            }
        }
        // Unconsumed, so children still see the same insets.
        return insets
    }
}
