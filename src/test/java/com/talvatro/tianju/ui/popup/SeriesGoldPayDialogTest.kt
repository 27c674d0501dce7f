/*
 * Robolectric tests of SeriesGoldPayDialog's coin purchase against the session's server. Each test
 * shows the dialog over a plain AppCompatActivity and taps its pay button. It then reads the
 * outcome back through s.api or through the next started activity. The last string handed to the
 * dialog is the balance the dialog works from, while s.rechargeOrder sets what the server holds,
 * so a test can make the two disagree.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import app.AppDriver
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.ScreenSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeriesGoldPayDialogTest {

    @Test
    fun enoughCoinsBuyTheSeriesThenTheEpisodePlays() = ScreenSession("yeyu", "creator-1002").use { s ->
        s.rechargeOrder(paid = true)
        val activity = s.start(AppCompatActivity::class.java) as AppCompatActivity
        var watching = false
        val dialog = SeriesGoldPayDialog(activity, "2001", "Moonlit Contract", "", "60", "1200")
        dialog.onStartWatching = { watching = true }
        dialog.show()
        AppDriver.settle(1500)
        s.click(activity.findViewById(R.id.btn_pay))
        // 1140 is 60 fewer than the 1200 handed to the dialog, and a second tap on the same pay
        // button then starts watching.
        assertEquals(1140, s.api { getUserInfo() }.data.coinsBalance!!.toBigDecimal().toInt())
        s.click(activity.findViewById(R.id.btn_pay))
        assertTrue(watching)
    }

    @Test
    fun anUnlockThatFailsCanBeTappedAgain() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(AppCompatActivity::class.java) as AppCompatActivity
        // The host's balance is stale: the server holds no coins yet, so the first unlock fails.
        SeriesGoldPayDialog(activity, "2001", "Moonlit Contract", "", "60", "1200").show()
        AppDriver.settle(1500)
        s.click(activity.findViewById(R.id.btn_pay))
        // The recharge comes only after the failed tap, so the second tap succeeding shows that a
        // failure leaves the button usable.
        s.rechargeOrder(paid = true)
        s.click(activity.findViewById(R.id.btn_pay))
        assertEquals(1, s.api { getPurchasedSeries(emptyMap()) }.data.total)
    }

    @Test
    fun tooFewCoinsLeadToRechargeAndBuyNothing() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(AppCompatActivity::class.java) as AppCompatActivity
        // A balance of "0" must send the user to CoinRechargeActivity, and no purchase may reach
        // the server.
        SeriesGoldPayDialog(activity, "2001", "Moonlit Contract", "", "60", "0").show()
        AppDriver.settle(1500)
        s.click(activity.findViewById(R.id.btn_pay))
        assertEquals(CoinRechargeActivity::class.java.name, s.nextStarted()!!.component!!.className)
        assertEquals(0, s.api { getPurchasedSeries(emptyMap()) }.data.total)
    }
}
