package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.AppDriver
import app.home.ApiClient
import app.profile.MessageCenterFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The message jobs, run as Lan Feng after another user liked, commented on and followed Lan Feng's work. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    private val server: StubServer = Inbox.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        System.clearProperty("tianju.server")
        server.stop()
    }

    @Test
    fun messageTabShowsUnreadCountsAndMarksAllRead() {
        // The tab's fragment in a plain host: IndexActivity's home and mine pages don't run yet.
        val tab = MessageCenterFragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        AppDriver.settle()
        assertEquals(listOf("1", "1", "1"), listOf(tab.bind.tvBadgeFans, tab.bind.tvBadgeLike, tab.bind.tvBadgeComment).map { it.text.toString() })
        tab.bind.readAll.performClick()
        AppDriver.settle()
        assertEquals(View.GONE, tab.bind.tvBadgeLike.visibility)
    }

    @Test
    fun systemNoticeOpensItsDetail() {
        Inbox.newcomer(server)
        val list = open(SystemNotificationListActivity::class.java)
        click(list.window.decorView, "Welcome to Tianju")
        val detail = AppDriver.start(shadowOf(app).nextStartedActivity)
        assertTrue(AppDriver.texts(detail.window.decorView).contains("Welcome to Tianju"))
    }

    @Test
    fun likesReceivedListTheLike() {
        val list = open(LikeReceivedListActivity::class.java)
        AppDriver.texts(list.window.decorView).let { assertTrue("$it", it.any { t -> t.contains("Moonlit Contract Episode 1") }) }
    }

    @Test
    fun replyToAReceivedComment() {
        val list = open(CommentReceivedListActivity::class.java)
        click(list.window.decorView, "Loved the ending")
        AppDriver.settle(1000)
        list.window.decorView.findViewById<EditText>(com.talvatro.tianju.R.id.et_comment_reply_input).setText("Thank you")
        list.window.decorView.findViewById<View>(com.talvatro.tianju.R.id.tv_comment_reply_send).performClick()
        AppDriver.settle()
        assertEquals("Thank you", runBlocking { ApiClient.service.getMyComments(mapOf()).data.rows.first().content })
    }

    @Test
    fun creatorNoticesListTheApplication() {
        Inbox.newcomer(server)
        val list = open(CreatorNotificationListActivity::class.java)
        assertTrue(AppDriver.texts(list.window.decorView).any { it.contains("We received your application") })
    }

    private fun open(screen: Class<out Activity>): Activity =
        AppDriver.start(Intent(app, screen)).also { AppDriver.settle() }

    /** Clicks the nearest clickable view holding [text], as a finger on it would. */
    private fun click(root: View, text: String) {
        var v: View? = find(root, text) ?: error("No view shows \"$text\" among ${AppDriver.texts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString().contains(text) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }
}
