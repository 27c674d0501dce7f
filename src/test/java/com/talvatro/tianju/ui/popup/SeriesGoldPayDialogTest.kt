package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.api
import com.talvatro.tianju.ui.activity.click
import com.talvatro.tianju.ui.activity.loggedInServer
import com.talvatro.tianju.ui.activity.rechargeOrder
import com.talvatro.tianju.ui.activity.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeriesGoldPayDialogTest {

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun enoughCoinsBuyTheSeriesThenTheEpisodePlays() {
        val server = loggedInServer()
        try {
            server.rechargeOrder(paid = true)
            val activity = host()
            var watching = false
            val dialog = SeriesGoldPayDialog(activity, "2001", "Moonlit Contract", "", "60", "1200")
            dialog.onStartWatching = { watching = true }
            dialog.show()
            activity.shown()
            activity.click(R.id.btn_pay)
            activity.shown()
            assertEquals(1140, api { getUserInfo() }.data.coinsBalance!!.toBigDecimal().toInt())
            activity.click(R.id.btn_pay)
            assertTrue(watching)
        } finally {
            server.stop()
        }
    }

    @Test
    fun tooFewCoinsLeadToRechargeAndBuyNothing() {
        val server = loggedInServer()
        try {
            val activity = host()
            SeriesGoldPayDialog(activity, "2001", "Moonlit Contract", "", "60", "0").show()
            activity.shown()
            activity.click(R.id.btn_pay)
            activity.shown()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(CoinRechargeActivity::class.java.name, next.component!!.className)
            assertEquals(0, api { getPurchasedSeries(emptyMap()) }.data.total)
        } finally {
            server.stop()
        }
    }
}
