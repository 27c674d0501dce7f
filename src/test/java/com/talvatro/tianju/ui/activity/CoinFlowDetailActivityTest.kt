package com.talvatro.tianju.ui.activity

import android.content.Intent
import app.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoinFlowDetailActivityTest {

    @Test
    fun aPaidRechargeShowsAsIncome() {
        val server = loggedInServer()
        try {
            server.rechargeOrder(paid = true)
            val activity = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), CoinFlowDetailActivity::class.java))
            val texts = activity.shown()
            println(texts)
            assertTrue(texts.any { it.contains("Recharge Big") })
        } finally {
            server.stop()
        }
    }
}
