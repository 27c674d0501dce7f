package com.talvatro.tianju.ui.activity

import android.widget.EditText
import android.widget.TextView
import app.AppDriver
import app.databinding.ItemBinding
import com.talvatro.tianju.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The nickname popup saves a new nickname on the server, and the screen shows it after a reload. */
@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    @Before fun setUp() { ProfileSession.start() }
    @After fun tearDown() = ProfileSession.stop()

    @Test
    fun nicknameIsSavedAndShownAfterReload() {
        val activity = ProfileSession.open(EditProfileActivity::class.java) as EditProfileActivity
        (activity.binding.rowNickname as ItemBinding).root.performClick()
        AppDriver.settle(500)
        val input = activity.window.decorView.findViewById<EditText>(R.id.et_input)
        input.setText("Blue Wind")
        activity.window.decorView.findViewById<TextView>(R.id.tv_confirm).performClick()
        AppDriver.settle(1500)
        assertEquals("Blue Wind", ProfileSession.server.accounts.users[1001L]!!.nickname)
        val reloaded = ProfileSession.open(EditProfileActivity::class.java)
        assertTrue(ProfileSession.texts(reloaded).contains("Blue Wind"))
    }
}
