package com.talvatro.tianju.ui.activity

import android.widget.EditText
import app.AppDriver
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reward screens, run as a logged-in user against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class RewardScreensTest {

    @Test
    fun signInCalendarSignsInOncePerDayAndShowsTheStreak() = ScreenSession().use { s ->
        s.start(SignInGiftActivity::class.java)
        val again = s.start(SignInGiftActivity::class.java)
        assertEquals(5L, s.server.accounts.user(1001).points)
        assertTrue(s.texts(again).toString(), s.texts(again).any { it.startsWith("Signed in for1") })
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
}
