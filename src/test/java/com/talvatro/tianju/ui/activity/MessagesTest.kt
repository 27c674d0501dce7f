/*
 * Exercises the message center and its lists as the creator lanfeng. First the session's setup
 * logs in as yeyu, likes and comments on episode 2001001, follows user 1001, and logs back in as
 * lanfeng. Each test either hosts MessageCenterFragment in a bare FragmentActivity or starts one
 * of the list activities through the session. It then reads texts, badges, adapter sizes or the
 * next started intent. The newcomer helper adds a second account through an e-mail code and a
 * creator application; this puts the system and creator notices on the server.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import android.widget.EditText
import app.AppDriver
import app.profile.MessageCenterFragment
import com.talvatro.tianju.network.param.CreatorApplyParam
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailLoginParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** The message jobs, run as Lan Feng after another user liked, commented on and followed Lan Feng's work. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * The setup runs in the property initializer, so each test gets a fresh server that already
     * holds one like, one comment and one follow made by yeyu.
     */
    private val s = ScreenSession("yeyu", "creator-1002").apply {
        api {
            toggleEpisodeLike("2001001")
            publishComment(PublishCommentParam("Loved the ending", "2001001", "2001"))
            toggleFollow("1001")
            // Switching the session to lanfeng after these calls makes every later api call and
            // screen run as the user who received them.
            logIn(login(LoginParam(username = "lanfeng", password = "creator-1001")).data)
        }
    }

    @After
    fun stop() = s.close()

    /** A new e-mail account (which gets the system notices) applies to be a creator, and logs in. */
    private fun newcomer() = s.api {
        // The code is sent before any login, and lastCode reads it back from the server. The
        // e-mail login then replaces lanfeng's session with the new account's.
        sendEmailCode(EmailCodeParam("reader@mail.example"))
        s.logIn(emailLogin(EmailLoginParam("reader@mail.example", s.server.lastCode("reader@mail.example")!!)).data)
        // The creator application is sent while logged in as the new account, so its notices
        // belong to that account.
        applyCreator(CreatorApplyParam("Reader", "1", "Comics", "", "", "", ""))
    }

    @Test
    fun messageTabShowsUnreadCountsAndMarksAllRead() {
        // The tab's fragment in a plain host: IndexActivity's home and mine pages don't run yet.
        val tab = MessageCenterFragment()
        // setup takes the host through create, start and resume, and commitNow attaches the tab at
        // once, so settle can deliver its requests.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        AppDriver.settle()
        // The setup's one follow, one like and one comment give a count of 1 on each badge, read
        // in the order fans, like, comment.
        assertEquals(listOf("1", "1", "1"), listOf(tab.bind.tvBadgeFans, tab.bind.tvBadgeLike, tab.bind.tvBadgeComment).map { it.text.toString() })
        tab.bind.readAll.performClick()
        AppDriver.settle()
        // A badge with nothing unread is GONE rather than showing a zero.
        assertEquals(View.GONE, tab.bind.tvBadgeLike.visibility)
    }

    /** Before any reply the feedback row carries no target: it opens the feedback list. */
    @Test
    fun feedbackRepliesOpenTheFeedbackListBeforeAnyReply() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MessageCenterFragment()).commitNow()
        AppDriver.settle()
        s.click(host, "Feedback replies")
        assertEquals(FeedbackMyListActivity::class.java.name, s.nextStarted()!!.component!!.className)
    }

    /** A feedback row whose target is not JSON opens the feedback list, as one without a target does. */
    @Test
    fun feedbackRepliesWithAnEmptyTargetOpenTheFeedbackList() {
        // Sends user 1001 a feedback message whose extra is empty, so the row has a target that
        // cannot be read as JSON.
        s.server.messages.send(1001, 6, 0, "Feedback reply", "Thanks for writing", "feedback", "", extra = "")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MessageCenterFragment()).commitNow()
        AppDriver.settle()
        s.click(host, "Feedback replies")
        assertEquals(FeedbackMyListActivity::class.java.name, s.nextStarted()!!.component!!.className)
    }

    @Test
    fun systemNoticeOpensItsDetail() {
        newcomer()
        val list = s.start(SystemNotificationListActivity::class.java)
        s.click(list, "Welcome to Tianju")
        // The tap only records an intent; starting it runs the detail screen, which must show the
        // notice's title.
        val detail = s.start(s.nextStarted()!!)
        assertTrue(s.texts(detail).contains("Welcome to Tianju"))
    }

    @Test
    fun likesReceivedListTheLike() {
        val texts = s.texts(s.start(LikeReceivedListActivity::class.java))
        assertTrue("$texts", texts.any { it.contains("Moonlit Contract Episode 1") })
    }

    @Test
    fun replyToAReceivedComment() {
        val list = s.start(CommentReceivedListActivity::class.java)
        // Tapping the received comment's row opens the reply input on this same screen, which the
        // next lines fill and send.
        s.click(list, s.texts(list).first { "Loved the ending" in it })
        list.findViewById<EditText>(com.talvatro.tianju.R.id.et_comment_reply_input).setText("Thank you")
        s.click(list.findViewById(com.talvatro.tianju.R.id.tv_comment_reply_send))
        // The reply reaches the server as the first row of lanfeng's own comments.
        assertEquals("Thank you", s.api { getMyComments(mapOf()).data.rows.first().content })
        // The type popup's "By replies" lists the comments sent, each row with its avatar.
        s.click((list as CommentReceivedListActivity).binding.headerLayout)
        // The popup's views sit in the activity's decor view, so find reaches ll_inbox_by_replies
        // there.
        s.click(s.find(list.window.decorView) { it.id == com.talvatro.tianju.R.id.ll_inbox_by_replies }!!)
        // Sent replies are listed with a "Reply:" prefix before their text.
        assertTrue(s.texts(list).toString(), s.texts(list).any { it.startsWith("Reply:Thank you") })
    }

    /** Scrolling to the end appends the next page of received comments; a pull-to-refresh shows page 1 again. */
    @Test
    fun receivedCommentsLoadTheNextPageAndRefreshFromTheFirst() {
        s.api { s.logIn(login(LoginParam(username = "yeyu", password = "creator-1002")).data) }
        // These 24 comments plus the setup's one give 25 received comments on lanfeng's episode.
        repeat(24) { s.api { publishComment(PublishCommentParam("Comment $it", "2001001", "2001")) } }
        s.api { s.logIn(login(LoginParam(username = "lanfeng", password = "creator-1001")).data) }
        val list = s.start(CommentReceivedListActivity::class.java) as CommentReceivedListActivity
        // The first page shows 20 of the 25.
        assertEquals(20, list.commentAdapter.data.size)
        // loadMoreToLoading starts the adapter's load-more, as scrolling to the end would.
        list.commentAdapter.loadMoreHelper().loadMoreToLoading()
        AppDriver.settle()
        // Page 2 appends the remaining 5, making 25.
        assertEquals(25, list.commentAdapter.data.size)
        // SwipeRefreshLayout keeps its listener in the private mListener field, so reflection
        // reaches it to call onRefresh as a pull would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(list.binding.secondView) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppDriver.settle()
        // The refresh replaces the rows with page 1 again instead of appending, so the count drops
        // back from 25 to 20.
        assertEquals(20, list.commentAdapter.data.size)
    }

    @Test
    fun creatorNoticesListTheApplication() {
        newcomer()
        assertTrue(s.texts(s.start(CreatorNotificationListActivity::class.java)).any { it.contains("We received your application") })
    }

    @Test
    fun tappingAnApplicationNoticeOpensNothing() {
        newcomer()
        val list = s.start(CreatorNotificationListActivity::class.java)
        s.click(list, "Creator application")
        // nextStarted is null when the tap recorded no activity start.
        assertNull(s.nextStarted())
    }
}
