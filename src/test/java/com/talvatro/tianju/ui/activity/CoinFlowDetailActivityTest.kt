package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinFlowDetailActivityTest {

    @Test
    fun aPaidRechargeShowsAsIncome() = ScreenSession("yeyu", "creator-1002").use { s ->
        s.rechargeOrder(paid = true)
        val texts = s.texts(s.start(CoinFlowDetailActivity::class.java))
        assertTrue(texts.toString(), texts.any { it.contains("Recharge Big") })
    }
}
