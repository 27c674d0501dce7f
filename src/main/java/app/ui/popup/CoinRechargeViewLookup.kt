/*
 * Looks up one view of the recharge QR dialog when invoked, picking it by index. Indexes 0 to 8
 * map to fixed view ids, and any other index falls back to one more TextView id. The Any? return
 * type lets one Function0 class serve both the TextView and the ImageView lookups.
 */
package app.ui.popup

import android.widget.ImageView
import android.widget.TextView
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog

internal class CoinRechargeViewLookup(
    private val dialog: CoinRechargeQrPayDialog,
    private val index: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (index) {
            0 -> dialog.findViewById<TextView>(2131296391)
            1 -> dialog.findViewById<TextView>(2131296394)
            2 -> dialog.findViewById<ImageView>(2131296762)
            3 -> dialog.findViewById<ImageView>(2131296801)
            4 -> dialog.findViewById<ImageView>(2131296814)
            5 -> dialog.findViewById<TextView>(2131297565)
            6 -> dialog.findViewById<TextView>(2131297698)
            7 -> dialog.findViewById<TextView>(2131297700)
            8 -> dialog.findViewById<TextView>(2131297727)
            else -> dialog.findViewById<TextView>(2131297802)
        }
    }
}
