/*
 * Robolectric tests of EpisodePlayerActivity as a user meets it: each test opens the player for a
 * series and drives it with clicks, raw touch events and lifecycle steps. It then checks both the
 * screen and the records kept under s.server. Every open goes through open(intent), which lets
 * setup run with frames moving and then pauses the choreographer, so afterwards time passes only
 * when watch() idles the main looper. Playback is read from the video list and from the player
 * EpisodeAdapter.playerOf finds on a page's holder.
 */
package com.talvatro.tianju.ui.recommendlist

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.comment.CommentMessageRoute
import app.episode.EpisodeAdapter
import app.profile.SearchFragment
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.ScreenSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.Comment
import java.time.Duration

/** The episode player against the stand-in server and player, opened as the series page opens it. */
@RunWith(RobolectricTestRunner::class)
class EpisodePlayerActivityTest {
    /** [picked]: an episode picked on the series page, which sends it with preferLastWatched off. */
    private fun ScreenSession.open(seriesId: String, position: Int = 0, picked: String? = null): ActivityController<EpisodePlayerActivity> =
        open(Intent(app, EpisodePlayerActivity::class.java).putExtra("seriesId", seriesId).putExtra("position", position)
            .also { if (picked != null) it.putExtra("episodeId", picked).putExtra("preferLastWatched", false) })

    /**
     * setup() takes the activity through create, start and resume. The frame clock is paused only
     * after that, so the first layout is drawn before frames start waiting on watch().
     */
    private fun open(intent: Intent): ActivityController<EpisodePlayerActivity> =
        Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent)
            // Once it is up, frames follow the clock, so the endless moving watermark does not run
            // the clock on by itself. A frame still waiting for the paused clock is let run first.
            // The animation clock is set to this test's clock (it keeps the last time an earlier test read).
            .also { AnimationUtils.currentAnimationTimeMillis(); ShadowChoreographer.setPaused(false); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
            .setup().also { ShadowChoreographer.setPaused(true); AppDriver.settle(2000) }

    private val EpisodePlayerActivity.list get() = episodePlayerActivityLayoutBinding.auiVideoListView
    /**
     * Finds the view with this id inside the page at the list's current position; the !! fails the
     * test when that page has no holder.
     */
    private fun EpisodePlayerActivity.page(id: Int): View = list.getHolderAt(list.currentPosition)!!.itemView.findViewById(id)
    /**
     * Runs ms milliseconds of clock time on the main looper, doing whatever falls due, then calls
     * AppDriver.settle(500); the tests measure watching in these steps.
     */
    private fun watch(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)).also { AppDriver.settle(500) }

    @Test
    fun watchingSendsThePlayAndTodaysWatchTime() = ScreenSession().use { s ->
        val c = s.open("2002")
        val a = c.get()
        val episode = a.episodeList[a.selectedEpisodeIndex]
        assertTrue(a.list.isEpisodePlaying(a.selectedEpisodeIndex))
        watch(65_000)
        // The server is read only after the activity is torn down and given 1000 ms to settle, so
        // the play and the watch time must have been sent by then.
        c.pause().stop().destroy()
        AppDriver.settle(1000)
        assertEquals(episode.episodeId, s.server.social.lastEpisode(1001, 2002)?.id)
        // watchSeconds is keyed by pairs whose first part is the user id. single() needs exactly
        // one entry for user 1001, so the test also fails on none or two.
        assertTrue(s.server.social.watchSeconds.filterKeys { it.first == 1001L }.values.single() >= 1)
    }

    /** A user's upward swipe on the list: down, a quick move of most of a page, up. */
    private fun EpisodePlayerActivity.swipeUp() {
        val rv = list.recyclerView
        val t = SystemClock.uptimeMillis()
        val x = rv.width / 2f
        val h = rv.height.toFloat()
        // Seven events 10 ms apart: i = 0 is the down, i = 6 the up and the rest are moves. y runs
        // from 0.8 to 0.2 of the list's height, so on a 1000 px list the finger goes 800, 700 …
        // 200, an upward move of 60% of a page in 60 ms.
        for (i in 0..6) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i,
            if (i == 0) MotionEvent.ACTION_DOWN else if (i == 6) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, x, h * (0.8f - 0.1f * i), 0))
        // One second of clock lets the page change and the next episode's start run before the
        // caller checks them.
        watch(1000)
    }

    @Test
    fun swipingPlaysTheNextEpisodeAndAReopenResumesThere() = ScreenSession().use { s ->
        val c = s.open("2002")
        val a = c.get()
        val next = a.selectedEpisodeIndex + 1
        a.swipeUp()
        assertEquals(next, a.selectedEpisodeIndex)
        assertTrue(a.list.isEpisodePlaying(next))
        watch(12_000)
        c.pause().stop().destroy()
        AppDriver.settle(1000)
        // Reopened with no episode picked, the player must land on the episode swiped to, not on
        // the one it first opened at.
        val b = s.open("2002").get()
        assertEquals(next, b.selectedEpisodeIndex)
    }

    @Test
    fun anEpisodePickedOnTheSeriesPagePlaysThoughTheRecordNamesAnother() = ScreenSession().use { s ->
        val c = s.open("2002", 0, "2002001")
        c.get().swipeUp()
        watch(6_000)
        c.pause().stop().destroy()
        AppDriver.settle(1000)
        // The first session swiped away from the picked episode and watched the next one, yet with
        // the same pick the player must still start at index 0 and play it.
        val b = s.open("2002", 0, "2002001").get()
        assertEquals(0, b.selectedEpisodeIndex)
        assertTrue(b.list.isEpisodePlaying(0))
    }

    @Test
    fun leavingHoldsTheEpisodeAndComingBackPlaysOnFromThere() = ScreenSession().use { s ->
        val c = s.open("2002", 0, "2002001")
        val a = c.get()
        watch(3_000)
        val at = a.list.getPlayedPosition(0)
        c.pause().stop()
        watch(10_000)
        assertFalse(EpisodeAdapter.playerOf(a.list.getHolderAt(0))!!.isPlaying())
        // While the activity is stopped for 10 s, the position may move by at most 500 ms.
        assertTrue(a.list.getPlayedPosition(0) - at in 0..500)
        c.restart().resume()
        watch(2_000)
        assertTrue(a.list.isEpisodePlaying(0))
        val later = a.list.getPlayedPosition(0)
        c.pause().stop().destroy()
        // at is about 3000 ms. Had play restarted from zero, later would be near 2000 after the 2
        // s watch and fail this check. later was read before destroy, so the teardown does not
        // change it.
        assertTrue(later > at)
    }

    @Test
    fun pickingFromTheEpisodeListPlaysThatEpisode() = ScreenSession().use { s ->
        val a = s.open("2002").get()
        a.page(R.id.header).performClick()
        AppDriver.settle(1000)
        // Tapping the page header must open the series sheet; the !! fails while seriesSheet is
        // still null.
        val sheet = a.seriesSheet!!
        assertTrue(sheet.sheetVisible)
        // Three episodes past the current one, wrapped into 0..9: from index 8 the pick is 1.
        val pick = (a.selectedEpisodeIndex + 3) % 10
        sheet.episodeList.scrollToPosition(pick)
        AppDriver.settle(500)
        sheet.episodeList.findViewHolderForAdapterPosition(pick)!!.itemView.performClick()
        AppDriver.settle(1500)
        assertEquals(pick, a.list.currentPosition)
        assertTrue(a.list.isEpisodePlaying(pick))
    }

    @Test
    fun speedAndQualityChangeWhatThePlayerPlays() = ScreenSession().use { s ->
        val a = s.open("2002").get()
        a.episodePlayerActivityLayoutBinding.speedView.performClick()
        AppDriver.settle(500)
        s.click(a, "2.0x")
        assertEquals("2.0x", a.episodePlayerActivityLayoutBinding.speedView.text.toString())
        val player = EpisodeAdapter.playerOf(a.list.getHolderAt(a.list.currentPosition))!!
        assertEquals(2.0f, player.player.speed)
        a.page(R.id.quality_button).performClick()
        AppDriver.settle(500)
        s.click(a, "Auto")
        assertEquals("Auto", (a.page(R.id.quality_button) as TextView).text.toString())
        assertTrue(a.list.isEpisodePlaying(a.list.currentPosition))
    }

    /** A user's tap on the video: down and up, then the double-tap wait. */
    private fun EpisodePlayerActivity.tapVideo() {
        val video = list.getHolderAt(list.currentPosition)!!.contentFrame!!
        val t = SystemClock.uptimeMillis()
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
        watch(500)
    }

    @Test
    fun aTapOnTheVideoPausesAndASecondResumes() = ScreenSession().use { s ->
        val a = s.open("2002").get()
        a.tapVideo()
        assertFalse(a.list.isEpisodePlaying(a.selectedEpisodeIndex))
        a.tapVideo()
        assertTrue(a.list.isEpisodePlaying(a.selectedEpisodeIndex))
    }

    @Test
    fun likeCollectAndFollowReachTheServerShowAndSurviveAReload() = ScreenSession("yeyu", "creator-1002").use { s ->
        val c = s.open("2002")
        val a = c.get()
        assertTrue(a.page(R.id.follow_view).isShown)
        a.page(R.id.like_icon).performClick()
        a.page(R.id.collect_container).performClick()
        // After the tap on the follow view, the test looks up the profile overlay by its tag, and
        // the follow itself comes from that overlay's follow button.
        a.page(R.id.follow_view).performClick()
        AppDriver.settle(1500)
        val profile = a.supportFragmentManager.findFragmentByTag("overlay_user_info") as SearchFragment
        profile.binding.followButton.performClick()
        AppDriver.settle(1500)
        val episode = a.episodeList[a.selectedEpisodeIndex]
        assertTrue(s.server.social.isLiked(1002, episode.episodeId))
        assertTrue(s.server.social.isCollected(1002, 2002))
        // follows maps each follower to the users it follows, so this checks that user 1002 now
        // follows 1001.
        assertTrue(s.server.accounts.follows[1002L]!!.containsKey(1001L))
        assertEquals("1", (a.page(R.id.like_count_view) as TextView).text.toString())
        assertEquals("Following", profile.binding.followButton.text.toString())
        c.pause().stop().destroy()
        val b = s.open("2002").get()
        assertEquals(episode.episodeId, b.episodeList[b.selectedEpisodeIndex].episodeId)
        assertEquals("1", (b.page(R.id.like_count_view) as TextView).text.toString())
        assertTrue(b.page(R.id.collect_container).isSelected)
        // On a fresh open, with the follow recorded on the server, the follow view must be hidden.
        assertFalse(b.page(R.id.follow_view).isShown)
    }

    @Test
    fun thePlayerIsProtected() = ScreenSession().use { s ->
        val a = s.open("2002").get()
        // FLAG_SECURE must be set on the window, which keeps Android from taking screenshots of it
        // or showing it on non-secure displays.
        assertTrue(a.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertTrue(s.texts(a).contains("UID：1001"))
    }

    @Test
    fun aLockedEpisodeDoesNotPlayAndPlaysOnceBoughtWithCoins() = ScreenSession("yeyu", "creator-1002").use { s ->
        s.rechargeOrder(paid = true)
        // Series 2001 opened at position 3: that episode must stay stopped, and the coin dialog
        // must show until the episode is bought.
        val a = s.open("2001", 3).get()
        assertFalse(a.list.isEpisodePlaying(3))
        assertTrue(a.goldPayDialog?.isShow == true)
        s.click(a.findViewById(R.id.btn_pay))
        s.click(a.findViewById(R.id.btn_pay))
        assertTrue(a.list.isEpisodePlaying(3))
    }

    /** The panel's row of [comment] (by id), as the user sees it. */
    private fun EpisodePlayerActivity.commentRow(comment: String): View {
        // comment is compared with commentId as a string, hence the id.toString() at each call. An
        // id missing from the panel's data gives -1, and the !! then fails.
        val panel = commentSheetController
        val position = panel.presenter.data.indexOfFirst { it.commentId == comment }
        panel.recyclerView.scrollToPosition(position)
        AppDriver.settle(300)
        return panel.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theCommentPanelReadsPostsLikesAndDeletesOnesOwn() = ScreenSession("yeyu", "creator-1002").use { s ->
        val a = s.open("2002", 0, "2002001").get()
        val episodeId = a.episodeList[a.selectedEpisodeIndex].episodeId
        val theirs = Comment(s.server.newId(), 1001, "manju", episodeId, 2002, 0, null, "Nice start")
        val mine = Comment(s.server.newId(), 1002, "manju", episodeId, 2002, 0, null, "My old take")
        val myReply = Comment(s.server.newId(), 1002, "manju", episodeId, 2002, theirs.id, theirs, "Agreed")
        // The comments go straight into the server's list before the panel opens, so the panel's
        // first load must bring them.
        s.server.social.comments += listOf(theirs, mine, myReply)
        a.page(R.id.comment_count_view).performClick()
        AppDriver.settle(1500)
        val panel = a.commentSheetController
        assertTrue(panel.bottomSheet.expanding)
        // Only the two top-level comments are rows and the reply "Agreed" is not; sorting keeps
        // the check independent of the panel's order.
        assertEquals(listOf("My old take", "Nice start"), panel.presenter.data.map { it.content }.sorted())
        panel.inputField.setText("Great twist")
        panel.actionButton.performClick()
        AppDriver.settle(1500)
        // A posted comment must reach the server aimed at this episode and written by user 1002.
        assertTrue(s.server.social.comments.any { it.content == "Great twist" && it.targetId == episodeId && it.userId == 1002L })
        assertTrue(panel.presenter.data.any { it.content == "Great twist" })
        a.commentRow(theirs.id.toString()).findViewById<View>(R.id.tv_like).performClick()
        AppDriver.settle(1000)
        assertEquals(setOf(1002L), theirs.likes)
        assertEquals("1", a.commentRow(theirs.id.toString()).findViewById<TextView>(R.id.tv_like).text.toString())
        val replies = a.commentRow(theirs.id.toString()).findViewById<RecyclerView>(R.id.rv_comment_list)
        // The only reply in their comment's reply list is user 1002's own, and its more button
        // deletes it.
        replies.getChildAt(0).findViewById<View>(R.id.more).performClick()
        AppDriver.settle(1000)
        assertTrue(myReply.deleted)
        assertEquals(0, a.commentRow(theirs.id.toString()).findViewById<RecyclerView>(R.id.rv_comment_list).adapter!!.itemCount)
        a.commentRow(mine.id.toString()).findViewById<View>(R.id.tv_more).performClick()
        AppDriver.settle(1000)
        assertTrue(mine.deleted)
        assertFalse(panel.presenter.data.any { it.commentId == mine.id.toString() })
        // Closed and opened again from the episode's comment count, the panel reloads from the server.
        panel.closeImage.performClick()
        AppDriver.settle(1000)
        assertEquals(episodeId, a.episodeList[a.list.currentPosition].episodeId)
        a.page(R.id.comment_count_view).performClick()
        AppDriver.settle(1500)
        val rows = panel.presenter.data
        assertEquals(listOf("Great twist", "Nice start"), rows.map { it.content }.sorted())
        // The like and the deleted reply hold after the reload: the comment is still marked as
        // liked and its reply count is back to 0.
        assertEquals(1, rows.single { it.content == "Nice start" }.isLike)
        assertEquals(0, rows.single { it.content == "Nice start" }.replyCount)
    }

    @Test
    fun aReceivedCommentOpensThePanelOnItsThread() = ScreenSession("yeyu", "creator-1002").use { s ->
        val theirs = Comment(s.server.newId(), 1001, "manju", "2002001", 2002, 0, null, "Nice start")
        s.server.social.comments += theirs
        val inbox = s.start(CommentReceivedListActivity::class.java) as CommentReceivedListActivity
        inbox.openEpisode(CommentMessageRoute("2002", theirs.id.toString(), "2002001", ""))
        // The intent that openEpisode started is opened the same way as in every other test,
        // through open(intent).
        val a = open(s.nextStarted()!!).get()
        AppDriver.settle(1500)
        val panel = a.commentSheetController
        assertTrue(panel.bottomSheet.expanding)
        assertEquals(listOf("Nice start"), panel.presenter.data.map { it.content })
        // The header must read exactly "1 comments".
        assertEquals("1 comments", panel.headerText.text.toString())
        assertTrue(panel.presenter.loadMoreModule.isEnableLoadMore)
    }
}
