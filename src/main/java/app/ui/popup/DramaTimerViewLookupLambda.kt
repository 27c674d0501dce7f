/*
 * Looks up one of two views in the timer dialog when invoked: the close button for type 0 and the
 * item list for every other type.
 */
package app.ui.popup

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.DramaTimerDialog

class DramaTimerViewLookupLambda<T>(val dialog: DramaTimerDialog, val type: Int) : () -> T {

    /**
     * Because the cast to T goes unchecked, a mismatched T surfaces only at the caller's use of
     * the value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = lookup() as T

    private fun lookup(): View? {
        return when (type) {
            0 -> dialog.findViewById<ImageView>(R.id.btn_drawer_close)
            else -> dialog.findViewById<RecyclerView>(R.id.rv_items)
        }
    }
}
