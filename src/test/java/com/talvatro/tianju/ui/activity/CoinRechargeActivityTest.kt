package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import app.AppDriver
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoinRechargeActivityTest {

    @Test
    fun rechargeOpensThePayPageAndTheOrderStaysUnpaid() {
        val server = loggedInServer()
        try {
            val app = RuntimeEnvironment.getApplication()
            val activity = AppDriver.start(Intent(app, CoinRechargeActivity::class.java)) as CoinRechargeActivity
            assertTrue(activity.shown().contains("0.99"))
            activity.binding.rechargeButton.performClick()
            activity.shown()
            activity.click(R.id.btnSubmit)
            activity.shown()
            val pay = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, pay.action)
            assertTrue(pay.dataString!!.startsWith("${server.url}/page/pay/"))
            assertEquals(0, api { getMyRechargeOrders(emptyMap()) }.data.rows.single().orderStatus)
            assertEquals("0", activity.binding.firstTextView.text.toString())
            server.markOrderPaid(api { getMyRechargeOrders(emptyMap()) }.data.rows.single().orderId)
            activity.shown()
            assertEquals("100", activity.binding.firstTextView.text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aQrChannelShowsTheOrdersCode() {
        val server = loggedInServer()
        try {
            val activity = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), CoinRechargeActivity::class.java)) as CoinRechargeActivity
            activity.shown()
            activity.binding.rechargeButton.performClick()
            activity.shown()
            activity.window.decorView.findViewById<ViewGroup>(R.id.llTabContainer).getChildAt(1).performClick()
            activity.click(R.id.btnSubmit)
            activity.shown()
            assertNotNull(activity.window.decorView.findViewById<ImageView>(R.id.ivQrCode).drawable)
            assertEquals(0, api { getMyRechargeOrders(emptyMap()) }.data.rows.single().orderStatus)
        } finally {
            server.stop()
        }
    }
}
