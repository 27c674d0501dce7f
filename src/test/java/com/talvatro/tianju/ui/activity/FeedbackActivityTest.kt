/*
 * Fills in the feedback screen, attaches one image through addImages and submits with titleView.
 * The account's feedback is then read from the server: the text and one attachment url must be
 * there, and the screen finishes. With no text written, the same click sends nothing, the screen
 * stays open and the button stays enabled.
 */
package com.talvatro.tianju.ui.activity

import android.graphics.Bitmap
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun sendsTheWrittenFeedbackWithItsUploadedImage() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(FeedbackActivity::class.java) as FeedbackActivity
        // Payment problem is one of the feedback types, shown once the screen has loaded.
        assertTrue(s.texts(activity).contains("Payment problem"))
        (activity.binding.secondView as EditText).setText("The episode stops at 0:42")
        val image = File.createTempFile("shot", ".png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.addImages(listOf(image.path))
        s.click(activity.binding.titleView)
        val sent = s.api { getMyFeedback(emptyMap()) }.data.rows.single()
        assertEquals("The episode stops at 0:42", sent.content)
        assertEquals(1, sent.attachUrl!!.size)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyTextSendsNothingAndKeepsTheScreen() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(FeedbackActivity::class.java) as FeedbackActivity
        s.click(activity.binding.titleView)
        assertEquals(0, s.api { getMyFeedback(emptyMap()) }.data.total)
        assertFalse(activity.isFinishing)
        assertTrue(activity.binding.titleView.isEnabled)
    }
}
