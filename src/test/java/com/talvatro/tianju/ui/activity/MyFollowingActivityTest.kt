package com.talvatro.tianju.ui.activity

import android.widget.TextView
import app.AppDriver
import com.talvatro.tianju.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My following lists the followed user; the row's button unfollows them. */
@RunWith(RobolectricTestRunner::class)
class MyFollowingActivityTest {
    @Before fun setUp() {
        ProfileSession.start().accounts.follows.getOrPut(1001L) { linkedMapOf() }[1002L] = System.currentTimeMillis()
    }
    @After fun tearDown() = ProfileSession.stop()

    @Test
    fun rowButtonUnfollows() {
        val activity = ProfileSession.open(MyFollowingActivity::class.java)
        assertTrue(ProfileSession.texts(activity).contains("Ye Yu Radio"))
        val button = ProfileSession.list(activity.window.decorView)!!.getChildAt(0).findViewById<TextView>(R.id.btnStatus)
        button.performClick()
        AppDriver.settle(1500)
        assertEquals(false, ProfileSession.server.accounts.follows[1001L]?.containsKey(1002L))
        assertEquals(activity.getString(R.string.follow), button.text.toString())
    }
}
