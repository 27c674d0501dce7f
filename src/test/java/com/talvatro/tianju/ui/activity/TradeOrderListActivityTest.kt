package com.talvatro.tianju.ui.activity

import android.content.Intent
import app.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TradeOrderListActivityTest {

    @Test
    fun listsTheUsersRechargeOrders() {
        val server = loggedInServer()
        try {
            val id = server.rechargeOrder()
            val activity = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), TradeOrderListActivity::class.java))
            val texts = activity.shown()
            println(texts)
            assertTrue(texts.any { it.contains("R$id") })
        } finally {
            server.stop()
        }
    }
}
