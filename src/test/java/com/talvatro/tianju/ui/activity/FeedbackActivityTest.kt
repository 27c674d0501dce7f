package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.widget.EditText
import app.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun sendsTheWrittenFeedbackUnderTheChosenType() {
        val server = loggedInServer()
        try {
            val activity = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)) as FeedbackActivity
            assertTrue(activity.shown().contains("Payment problem"))
            (activity.binding.secondView as EditText).setText("The episode stops at 0:42")
            activity.binding.titleView.performClick()
            activity.shown()
            val sent = api { getMyFeedback(emptyMap()) }.data.rows.single()
            assertEquals("The episode stops at 0:42", sent.content)
            assertTrue(activity.isFinishing)
        } finally {
            server.stop()
        }
    }
}
