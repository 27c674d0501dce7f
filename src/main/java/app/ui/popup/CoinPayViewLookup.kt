/*
 * Supplies pieces of the coin recharge dialog on demand, with kind selecting what is returned: one
 * of its views found by id, a new grid layout manager, or, for kind 5, a side effect.
 */
package app.ui.popup

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog

class CoinPayViewLookup(private val dialog: CoinRechargePayDialog, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val b = dialog
        return when (kind) {
            0 -> b.findViewById<TextView>(2131296419)
            // Builds a new manager with two spans against the dialog's context on every call.
            1 -> GridLayoutManager(b.context, 2)
            2 -> b.findViewById<ImageView>(R.id.iv_close)
            3 -> b.findViewById<LinearLayout>(R.id.layout_pay_channels)
            4 -> b.findViewById<RecyclerView>(R.id.rv_coin_packages)
            5 -> {
                // The safe call makes this a no-op when no completion callback is set, and Unit is
                // returned either way.
                b.onPaymentCompleted?.invoke()
                Unit
            }
            6 -> b.findViewById<TextView>(2131297550)
            7 -> b.findViewById<TextView>(2131297698)
            else -> b.findViewById<TextView>(2131297700)
        }
    }
}
