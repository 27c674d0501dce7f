/*
 * Walks the recharge screen from the amount button to the submit button of its payment step, once
 * through the browser channel and once through the QR channel. In both cases the server's single
 * order is created with orderStatus 0. The first test then pays that order on the server and
 * settles, so the balance view is seen going from 0 to 100 without reopening the screen.
 */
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

@RunWith(RobolectricTestRunner::class)
class CoinRechargeActivityTest {

    @Test
    fun rechargeOpensThePayPageAndTheOrderStaysUnpaid() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(CoinRechargeActivity::class.java) as CoinRechargeActivity
        assertTrue(s.texts(activity).contains("0.99"))
        s.click(activity.binding.rechargeButton)
        s.click(activity.findViewById(R.id.btnSubmit))
        val pay = s.nextStarted()!!
        // The browser channel hands the pay page to an ACTION_VIEW intent under the server's
        // /page/pay/ path.
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertTrue(pay.dataString!!.startsWith("${s.server.url}/page/pay/"))
        val order = s.api { getMyRechargeOrders(emptyMap()) }.data.rows.single()
        assertEquals(0, order.orderStatus)
        assertEquals("0", activity.binding.firstTextView.text.toString())
        s.payOrder(order.orderId)
        AppDriver.settle()
        assertEquals("100", activity.binding.firstTextView.text.toString())
    }

    @Test
    fun aQrChannelShowsTheOrdersCode() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(CoinRechargeActivity::class.java) as CoinRechargeActivity
        s.click(activity.binding.rechargeButton)
        // The second child of the channel tab row is the QR channel; choosing it before submit
        // makes a code image appear in ivQrCode.
        activity.findViewById<ViewGroup>(R.id.llTabContainer).getChildAt(1).performClick()
        s.click(activity.findViewById(R.id.btnSubmit))
        assertNotNull(activity.findViewById<ImageView>(R.id.ivQrCode).drawable)
        assertEquals(0, s.api { getMyRechargeOrders(emptyMap()) }.data.rows.single().orderStatus)
    }
}
