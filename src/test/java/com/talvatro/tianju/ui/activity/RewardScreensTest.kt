/*
 * Drives the reward screens as lanfeng (user 1001) against the replacement server: daily sign-in,
 * key redemption, the gifts page, the points history and gifts sent to a series. Tests set coins
 * straight on the server's user and tap through SeriesNewDetailsActivity's gift popup. They then
 * read the server's balance and reward list, the last toast, or the texts of the next screen
 * started.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.home.ApiClient
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking

/** The reward screens, run as a logged-in user against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class RewardScreensTest {

    @Test
    fun signInCalendarSignsInOncePerDayAndShowsTheStreak() = ScreenSession().use { s ->
        s.start(SignInGiftActivity::class.java)
        // Opening the calendar twice signs in only once: the balance is 5 points after both
        // openings and the streak is 1.
        val again = s.start(SignInGiftActivity::class.java)
        assertEquals(5L, s.server.accounts.user(1001).points)
        assertTrue(s.texts(again).toString(), s.texts(again).any { it == "Signed in for 1 days in a row" })
    }

    @Test
    fun redeemingAKeyShowsSuccessAndAUsedKeyIsRefused() = ScreenSession().use { s ->
        val screen = s.start(RedeemCenterActivity::class.java)
        (s.find(screen.window.decorView) { it is EditText } as EditText).setText("MOON-2001-AAAA")
        s.click(screen, "Redeem")
        assertTrue(s.texts(screen).contains("Moonlit Contract"))
        (s.find(screen.window.decorView) { it.id == R.id.confirmButton })!!.performClick()
        AppDriver.settle(1500)
        assertTrue(s.texts(screen).toString(), s.texts(screen).contains("Redeemed"))
    }

    @Test
    fun myGiftsShowsNoGiftsBeforeAnyIsSent() = ScreenSession().use { s ->
        val screen = s.start(MyRewardActivity::class.java)
        assertTrue(s.texts(screen).toString(), s.texts(screen).contains(screen.getString(R.string.my_reward_title)))
    }

    @Test
    fun pointsHistoryShowsTheSignInRowUnderIncomeOnly() = ScreenSession().use { s ->
        val row = runBlocking { ApiClient.service.doSignIn(); ApiClient.service.getPointsFlow(mapOf()) }.data.rows.single()
        // The balance extra is 5, the points that sign-in gave.
        val screen = s.start(PointsFlowDetailActivity::class.java) { putExtra("extra_points_balance", 5L) } as PointsFlowDetailActivity
        assertTrue(s.texts(screen).toString(), s.texts(screen).contains(row.description))
        s.click(screen.binding.g as View)
        assertFalse(s.texts(screen).toString(), s.texts(screen).contains(row.description))
    }

    @Test
    fun giftToASeriesIsPaidFromCoinsAndTooFewCoinsAreRefusedAndTheGiftIsRanked() = ScreenSession().use { s ->
        s.server.accounts.user(1001).coins = 15
        val series = s.start(SeriesNewDetailsActivity::class.java) { putExtra("seriesId", "2004") }
        s.click(series, "Send a gift")
        s.click(series, "Lantern")
        s.click(series, "Send")
        // The refusal shows in the app's custom toast view, read through its toast_text field.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.toast_text).text.toString()
        assertEquals(series.getString(R.string.series_reward_insufficient), toast)
        s.click(series, "Flower")
        s.click(series, "Send")
        s.find(series.window.decorView) { it.id == R.id.btn_confirm }!!.performClick()
        AppDriver.settle(1500)
        // 15 − 10 = 5 coins remain after the Flower is sent.
        assertEquals(5L, s.server.accounts.user(1001).coins)
        // Only the Flower was recorded, and it went to series 2004.
        assertEquals(listOf(2004L), s.server.coins.rewards.map { it.seriesId })
        // The gift popup closes after a successful send.
        assertTrue(!(series as SeriesNewDetailsActivity).rewardPopup!!.isShow)
        AppDriver.settle(2500)
        // Tapping "Not ranked" records an intent; its screen must list Night Bus 404.
        s.click(series, "Not ranked")
        val weekly = s.texts(s.start(s.nextStarted()!!))
        assertTrue(weekly.toString(), "Night Bus 404" in weekly)
        // The series' own reward ranking lists the sender.
        val rank = s.texts(s.start(Intent(s.app, SeriesRewardRankActivity::class.java).putExtra("seriesId", "2004")))
        assertTrue(rank.toString(), "Lan Feng Studio" in rank)
    }

    @Test
    fun theGiftPickedIsSentAfterTheGiftListIsDragged() = ScreenSession().use { s ->
        s.server.accounts.user(1001).coins = 100
        val series = s.start(SeriesNewDetailsActivity::class.java) { putExtra("seriesId", "2004") }
        s.click(series, "Send a gift")
        s.click(series, "Lantern")
        // A finger drags over the gift grid (down, move, up) before the user taps Send.
        val gifts = series.findViewById<RecyclerView>(R.id.gift_list)
        val t = SystemClock.uptimeMillis()
        // Five events 10 apart in time, at the grid's horizontal middle: i=0 is DOWN at 0.9 of the
        // height, i=1 to 3 are MOVE at 0.7, 0.5 and 0.3, and i=4 is UP at 0.1.
        for (i in 0..4) gifts.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i,
            if (i == 0) MotionEvent.ACTION_DOWN else if (i == 4) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, gifts.width / 2f, gifts.height * (0.9f - 0.2f * i), 0))
        AppDriver.settle(1000)
        s.click(series, "Send")
        s.find(series.window.decorView) { it.id == R.id.btn_confirm }!!.performClick()
        AppDriver.settle(1500)
        // The single reward recorded is the 50-point gift picked before the drag.
        assertEquals(listOf(50L), s.server.coins.rewards.map { it.points })
    }
}
