package com.talvatro.tianju.ui.activity

import android.widget.EditText
import android.widget.TextView
import app.AppDriver
import app.databinding.ItemBinding
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The nickname popup saves a new nickname on the server, and the screen shows it after a reload. */
@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    @Test
    fun nicknameIsSavedAndShownAfterReload() = ScreenSession().use { s ->
        val activity = s.start(EditProfileActivity::class.java) as EditProfileActivity
        (activity.binding.rowNickname as ItemBinding).root.performClick()
        AppDriver.settle(500)
        val input = activity.window.decorView.findViewById<EditText>(R.id.et_input)
        input.setText("Blue Wind")
        s.click(activity.window.decorView.findViewById<TextView>(R.id.tv_confirm))
        assertEquals("Blue Wind", s.server.accounts.users[1001L]!!.nickname)
        val reloaded = s.start(EditProfileActivity::class.java)
        assertTrue(s.texts(reloaded).contains("Blue Wind"))
    }
}
