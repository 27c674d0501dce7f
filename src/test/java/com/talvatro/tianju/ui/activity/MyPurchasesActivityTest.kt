package com.talvatro.tianju.ui.activity

import android.content.Intent
import app.AppDriver
import com.talvatro.tianju.network.param.SeriesPurchaseParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyPurchasesActivityTest {

    @Test
    fun listsBoughtSeriesAndRedeemedCodesBesideThem() {
        val server = loggedInServer()
        try {
            server.rechargeOrder(paid = true)
            api { purchaseSeries(SeriesPurchaseParam("2001")) }
            api { redeemCdKey("NIGHT-2004-BBBB") }
            val activity = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), MyPurchasesActivity::class.java)) as MyPurchasesActivity
            assertTrue(activity.shown().contains("Moonlit Contract"))
            activity.binding.subtitleView.performClick()
            val texts = activity.shown()
            assertEquals(2, texts.count { it == "Night Bus 404" })
        } finally {
            server.stop()
        }
    }
}
