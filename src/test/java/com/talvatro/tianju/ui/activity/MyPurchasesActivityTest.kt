/*
 * As yeyu, buys coins through a paid order, buys series 2001 and redeems a key. It then checks
 * that MyPurchasesActivity shows the bought series, and that its second tab shows the title of the
 * redeemed series.
 */
package com.talvatro.tianju.ui.activity

import com.talvatro.tianju.network.param.SeriesPurchaseParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyPurchasesActivityTest {

    @Test
    fun listsBoughtSeriesAndRedeemedCodesBesideThem() = ScreenSession("yeyu", "creator-1002").use { s ->
        s.rechargeOrder(paid = true)
        s.api { purchaseSeries(SeriesPurchaseParam("2001")) }
        s.api { redeemCdKey("NIGHT-2004-BBBB") }
        val activity = s.start(MyPurchasesActivity::class.java) as MyPurchasesActivity
        assertTrue(s.texts(activity).contains("Moonlit Contract"))
        s.click(activity.binding.subtitleView)
        assertEquals(2, s.texts(activity).count { it == "Night Bus 404" })
    }
}
