/*
 * Seeds one paid recharge order and one series purchase for the signed-in account, then checks the
 * coin flow screen's two tabs. The default tab must show the recharge and no Unlocked row. The
 * spending tab must show only the unlock.
 */
package com.talvatro.tianju.ui.activity

import com.talvatro.tianju.network.param.SeriesPurchaseParam
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinFlowDetailActivityTest {

    @Test
    fun aPaidRechargeShowsAsIncomeAndASpendingOnlyUnderSpending() = ScreenSession("yeyu", "creator-1002").use { s ->
        s.rechargeOrder(paid = true)
        s.api { purchaseSeries(SeriesPurchaseParam("2001")) }
        val activity = s.start(CoinFlowDetailActivity::class.java) as CoinFlowDetailActivity
        var texts = s.texts(activity)
        assertTrue(texts.toString(), texts.any { it.contains("Recharge Big") } && texts.none { it.startsWith("Unlocked") })
        // expenseTab switches the list in place, so the texts are read again from the same
        // activity.
        s.click(activity.binding.expenseTab)
        texts = s.texts(activity)
        assertTrue(texts.toString(), texts.contains("Unlocked Moonlit Contract") && texts.none { it.contains("Recharge Big") })
    }
}
