package com.talvatro.tianju.ui.activity

import android.content.Intent
import app.AppDriver
import com.talvatro.tianju.network.param.SeriesPurchaseParam
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyPurchasesActivityTest {

    @Test
    fun aBoughtSeriesIsListed() {
        val server = loggedInServer()
        try {
            server.rechargeOrder(paid = true)
            api { purchaseSeries(SeriesPurchaseParam("2001")) }
            val activity = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), MyPurchasesActivity::class.java))
            val texts = activity.shown()
            println(texts)
            assertTrue(texts.contains("Moonlit Contract"))
        } finally {
            server.stop()
        }
    }
}
