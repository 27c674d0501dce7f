/*
 * Robolectric tests of VideoFeedbackDialog: each taps a problem type in rv_type, types a
 * description and submits. It then reads the single stored feedback back through s.api and checks
 * its category and content.
 */
package com.talvatro.tianju.ui.popup

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ScreenSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoFeedbackDialogTest {

    @Test
    fun reportsAVideoProblemUnderTheTappedType() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(AppCompatActivity::class.java) as AppCompatActivity
        VideoFeedbackDialog(activity).show()
        AppDriver.settle(1500)
        assertTrue(s.texts(activity).contains("Playback problem"))
        activity.findViewById<RecyclerView>(R.id.rv_type).getChildAt(0).performClick()
        activity.findViewById<EditText>(R.id.et_desc).setText("No sound")
        s.click(activity.findViewById(R.id.btn_submit))
        val sent = s.api { getMyFeedback(emptyMap()) }.data.rows.single()
        // Tapping the first type row must send category "1", and the description only has to start
        // the content, which carries more after it.
        assertEquals("1", sent.category)
        assertTrue(sent.content.startsWith("No sound"))
    }

    @Test
    fun thePrefilledContactLeftAsItIsIsSentInFull() = ScreenSession("yeyu", "creator-1002").use { s ->
        val activity = s.start(AppCompatActivity::class.java) as AppCompatActivity
        VideoFeedbackDialog(activity).show()
        AppDriver.settle(1500)
        activity.findViewById<RecyclerView>(R.id.rv_type).getChildAt(0).performClick()
        activity.findViewById<EditText>(R.id.et_desc).setText("No sound")
        s.click(activity.findViewById(R.id.btn_submit))
        val sent = s.api { getMyFeedback(emptyMap()) }.data.rows.single()
        // The contact field is never touched, so its prefilled value must arrive whole at the end
        // of the content; the content is passed as the failure message, so a cut value shows in
        // the report.
        assertTrue(sent.content, sent.content.endsWith("yeyu@creator.example"))
    }
}
