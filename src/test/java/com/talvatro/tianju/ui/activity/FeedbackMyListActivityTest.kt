package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.widget.EditText
import app.AppDriver
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.FeedbackSubmitParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedbackMyListActivityTest {

    @Test
    fun listsMyFeedbackAndOpensItsThreadWithTheStaffReply() {
        val server = loggedInServer()
        try {
            val id = api { submitFeedback(FeedbackSubmitParam("3", "Add subtitles")) }.data.toString().toLong()
            server.replyToFeedback(id, "Subtitles are coming next month")
            val app = RuntimeEnvironment.getApplication()
            val list = AppDriver.start(Intent(app, FeedbackMyListActivity::class.java))
            assertTrue(list.shown().contains("Add subtitles"))
            val thread = AppDriver.start(Intent(app, FeedbackDetailActivity::class.java).putExtra("feedback_id", id.toString()))
            val texts = thread.shown()
            println(texts)
            assertTrue(texts.contains("Subtitles are coming next month"))
            (thread as FeedbackDetailActivity).binding.titleView.performClick()
            thread.shown()
            thread.window.decorView.findViewById<EditText>(R.id.et_reply).setText("Thank you")
            thread.click(R.id.btn_send)
            thread.shown()
            assertEquals("Thank you", api { getFeedbackDetail(id.toString()) }.data.replies!!.last().content)
        } finally {
            server.stop()
        }
    }
}
