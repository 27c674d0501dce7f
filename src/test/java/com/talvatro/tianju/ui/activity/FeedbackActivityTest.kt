package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import app.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private fun open() = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)) as FeedbackActivity

    @Test
    fun sendsTheWrittenFeedbackWithItsUploadedImage() {
        val server = loggedInServer()
        try {
            val activity = open()
            assertTrue(activity.shown().contains("Payment problem"))
            (activity.binding.secondView as EditText).setText("The episode stops at 0:42")
            val image = File.createTempFile("shot", ".png")
            image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            activity.addImages(listOf(image.path))
            activity.binding.titleView.performClick()
            activity.shown()
            val sent = api { getMyFeedback(emptyMap()) }.data.rows.single()
            assertEquals("The episode stops at 0:42", sent.content)
            assertEquals(1, sent.attachUrl!!.size)
            assertTrue(activity.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun anEmptyTextSendsNothingAndKeepsTheScreen() {
        val server = loggedInServer()
        try {
            val activity = open()
            activity.shown()
            activity.binding.titleView.performClick()
            activity.shown()
            assertEquals(0, api { getMyFeedback(emptyMap()) }.data.total)
            assertFalse(activity.isFinishing)
            assertTrue(activity.binding.titleView.isEnabled)
        } finally {
            server.stop()
        }
    }
}
