/*
 * Turns window insets into view padding, with kind choosing the style: full system-bar padding on
 * every side, or the status-bar height on top only. The insets are returned unconsumed, so child
 * views still receive them. onRequest does nothing.
 */
package app.util

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.image.ImageListener
import app.listener.RequestListener
import coil3.request.ImageRequest

class InsetsListener(val kind: Int) : ImageListener, RequestListener, OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            4, 5 -> {
                // Pad the root view by the system bars on every side
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            }
            else -> {
                // Only pad the top by the status bar height
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                // Keeps the existing left, right and bottom padding, so each inset pass replaces
                // only the top value.
                v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
            }
        }
        // Returning the same insets leaves them unconsumed for dispatch to children.
        return insets
    }

    override fun onRequest(request: ImageRequest) {
    }
}
