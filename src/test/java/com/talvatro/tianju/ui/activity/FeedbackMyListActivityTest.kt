/*
 * Submits a feedback through the API, has the server post a staff reply to it, then checks the
 * list and the thread. The id the server returns is used both for the reply and as the feedback_id
 * extra of the detail screen. In the thread, titleView opens the reply box. Sending through
 * btn_send must make the server's last reply equal the typed text.
 */
package com.talvatro.tianju.ui.activity

import android.widget.EditText
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.FeedbackSubmitParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedbackMyListActivityTest {

    @Test
    fun aRepliedFeedbackIsListedUnderRepliedAndOpensItsThreadWithTheStaffReply() = ScreenSession("yeyu", "creator-1002").use { s ->
        val id = s.api { submitFeedback(FeedbackSubmitParam("3", "Add subtitles")) }.data.toString()
        s.server.replyToFeedback(id.toLong(), "Subtitles are coming next month")
        val list = s.start(FeedbackMyListActivity::class.java) as FeedbackMyListActivity
        // bottomLeftSize switches the list to its replied tab.
        s.click(list.binding.bottomLeftSize)
        assertTrue(s.texts(list).toString(), s.texts(list).contains("Add subtitles"))
        val thread = s.start(FeedbackDetailActivity::class.java) { putExtra("feedback_id", id) } as FeedbackDetailActivity
        assertTrue(s.texts(thread).toString(), s.texts(thread).contains("Subtitles are coming next month"))
        s.click(thread.binding.titleView)
        thread.findViewById<EditText>(R.id.et_reply).setText("Thank you")
        s.click(thread.findViewById(R.id.btn_send))
        assertEquals("Thank you", s.api { getFeedbackDetail(id) }.data.replies!!.last().content)
    }
}
