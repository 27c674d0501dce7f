package com.talvatro.tianju.ui.popup

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.api
import com.talvatro.tianju.ui.activity.click
import com.talvatro.tianju.ui.activity.loggedInServer
import com.talvatro.tianju.ui.activity.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoFeedbackDialogTest {

    @Test
    fun reportsAVideoProblemUnderTheTappedType() {
        val server = loggedInServer()
        try {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            VideoFeedbackDialog(activity).show()
            assertTrue(activity.shown().contains("Playback problem"))
            activity.window.decorView.findViewById<RecyclerView>(R.id.rv_type).getChildAt(0).performClick()
            activity.window.decorView.findViewById<EditText>(R.id.et_desc).setText("No sound")
            activity.click(R.id.btn_submit)
            activity.shown()
            val sent = api { getMyFeedback(emptyMap()) }.data.rows.single()
            assertEquals("1", sent.category)
            assertTrue(sent.content.startsWith("No sound"))
        } finally {
            server.stop()
        }
    }
}
