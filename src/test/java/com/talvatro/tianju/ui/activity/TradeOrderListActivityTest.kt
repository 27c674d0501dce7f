/*
 * Creates a recharge order as user 1002 through the session and checks that the trade order list
 * shows its id with an R prefix.
 */
package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TradeOrderListActivityTest {

    @Test
    fun listsTheUsersRechargeOrders() = ScreenSession("yeyu", "creator-1002").use { s ->
        val id = s.rechargeOrder()
        val texts = s.texts(s.start(TradeOrderListActivity::class.java))
        assertTrue(texts.toString(), texts.any { it.contains("R$id") })
    }
}
