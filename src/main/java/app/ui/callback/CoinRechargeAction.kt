/*
 * A no-argument callback for CoinRechargeActivity chosen by caseIndex: case 0 does nothing more,
 * and any other value calls AccountViewModel.refreshDefault on the activity's accountViewModel.
 */
package app.ui.callback

import app.request.AccountViewModel
import com.talvatro.tianju.ui.activity.CoinRechargeActivity

class CoinRechargeAction(
    val activity: CoinRechargeActivity,
    val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val companion = CoinRechargeActivity.DEFAULT_VALUE
            }
            else -> {
                val companion = CoinRechargeActivity.DEFAULT_VALUE
                AccountViewModel.refreshDefault(activity.accountViewModel)
            }
        }
    }
}
