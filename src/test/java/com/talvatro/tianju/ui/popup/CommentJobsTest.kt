/*
 * Works on series 2001's comment dialog. openComments creates the session, adds one comment by
 * user 1002 straight into the server's list, opens the series and shows the dialog. Every test
 * must call it first, because tearDown closes the lateinit session. The tests tap rows of rvList
 * by adapter position, or views in popups found with s.find. They then check the comment object on
 * the server, the texts on screen, or a later API reply.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.CommentReportParam
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.ScreenSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Comment

/** Reading, posting, liking, pinning and reporting a series' comments, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CommentJobsTest {
    /**
     * This is assigned only in openComments; a test that never calls it makes tearDown throw on
     * the uninitialized property.
     */
    private lateinit var s: ScreenSession

    @After
    fun tearDown() = s.close()

    /** Opens series 2001's comments (its creator is user 1001) as [user], with one comment by user 1002. */
    private fun openComments(user: String = "yeyu", password: String = "creator-1002"): Pair<SeriesNewDetailsActivity, Comment> {
        s = ScreenSession(user, password)
        // The comment is added before the series opens, so the dialog's first load already
        // contains it.
        val comment = Comment(s.server.newId(), 1002, "manju", "2001", 2001, 0, null, "Nice start")
        s.server.social.comments += comment
        val activity = s.openSeries()
        CommentDialog.show(activity, "2001", "1001")
        AppDriver.settle(1000)
        return activity to comment
    }

    /**
     * The default is the first row, which in these tests holds the added comment, as the like
     * test's check on comment.likes shows.
     */
    private fun row(activity: SeriesNewDetailsActivity, position: Int = 0): View =
        activity.findViewById<RecyclerView>(R.id.rvList).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun readAndPostComments() {
        val (activity, _) = openComments()
        assertTrue(AppDriver.texts(activity.window.decorView).contains("Nice start"))
        activity.findViewById<EditText>(R.id.etContent).setText("Great twist")
        activity.findViewById<View>(R.id.tvSend).performClick()
        AppDriver.settle(2000)
        assertTrue(s.server.social.comments.any { it.content == "Great twist" && it.seriesId == 2001L && it.userId == 1002L })
        val texts = AppDriver.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.contains("Great twist"))
    }

    @Test
    fun likeAndUnlikeAComment() {
        val (activity, comment) = openComments()
        row(activity).findViewById<View>(R.id.tv_like).performClick()
        AppDriver.settle(1000)
        // The like is stored on that comment under the liker's id 1002, and the shown count goes
        // to 1, then back to 0 after the second tap.
        assertEquals(setOf(1002L), comment.likes)
        assertEquals("1", row(activity).findViewById<TextView>(R.id.tv_like).text.toString())
        row(activity).findViewById<View>(R.id.tv_like).performClick()
        AppDriver.settle(1000)
        assertEquals("0", row(activity).findViewById<TextView>(R.id.tv_like).text.toString())
    }

    @Test
    fun creatorPinsACommentFromItsActions() {
        // Signed in as lanfeng, user 1001, who is the series' creator as passed to
        // CommentDialog.show, the action popup offers pinning.
        val (activity, comment) = openComments("lanfeng", "creator-1001")
        row(activity).performClick()
        AppDriver.settle(500)
        val actions = s.find<CommentActionBottomPopup>(activity.window.decorView)!!
        actions.findViewById<View>(R.id.action_pin).performClick()
        AppDriver.settle(500)
        val confirm = s.find<CommentPinConfirmDialog>(activity.window.decorView)!!
        assertEquals(activity.getString(R.string.pin_comment), confirm.findViewById<TextView>(R.id.tv_pin_dialog_title).text.toString())
        confirm.findViewById<View>(R.id.btn_pin_confirm).performClick()
        AppDriver.settle(1000)
        // Once the comment is pinned, its pinnedTime is no longer empty and the action popup's
        // switch is checked.
        assertNotEquals("", comment.pinnedTime)
        assertTrue(actions.pinSwitch.isChecked)
    }

    @Test
    fun reportACommentWithAReason() {
        val (activity, comment) = openComments("lanfeng", "creator-1001")
        row(activity).performClick()
        AppDriver.settle(500)
        s.find<CommentActionBottomPopup>(activity.window.decorView)!!.findViewById<View>(R.id.action_report).performClick()
        AppDriver.settle(1000)
        val dialog = s.find<CommentReportDialog>(activity.window.decorView)!!
        dialog.findViewById<RecyclerView>(R.id.rv_report_label_group).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<EditText>(R.id.et_report_content).setText("Spoilers")
        dialog.btnSubmit.performClick()
        AppDriver.settle(1000)
        // A second report of the same comment through the API must be refused, which proves that
        // the dialog's submit reached the server.
        val again = s.api { reportComment(CommentReportParam(comment.id.toString(), "", 1, 1)) }
        assertEquals("You have already reported this comment", again.msg)
    }
}
