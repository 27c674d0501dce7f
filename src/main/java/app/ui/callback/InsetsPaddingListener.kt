/*
 * Pads a view so its content clears the navigation bar. The base padding given at construction is
 * added to the bar's left, right and bottom insets, and the top keeps its base value.
 */
package app.ui.callback

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsPaddingListener(
    val paddingLeft: Int,
    val paddingTop: Int,
    val paddingRight: Int,
    val paddingBottom: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Padding is built from the stored base values rather than the view's current padding, so
        // repeated inset passes never make it grow. A base bottom of 16 with a bar inset of 48
        // gives 64 every time.
        view.setPadding(
            paddingLeft + navigationBars.left,
            paddingTop,
            paddingRight + navigationBars.right,
            paddingBottom + navigationBars.bottom
        )
        // The insets are returned unconsumed, so later listeners and child views still receive
        // them.
        return insets
    }
}
