package com.talvatro.tianju.ui.recommendlist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.AppDriver
import app.episode.EpisodeAdapter
import com.talvatro.tianju.R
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
import java.time.Duration

/** The episode player against the stand-in server and player, opened as the series page opens it. */
@RunWith(RobolectricTestRunner::class)
class EpisodePlayerActivityTest {
    private fun ScreenSession.open(seriesId: String, position: Int = 0): ActivityController<EpisodePlayerActivity> =
        Robolectric.buildActivity(EpisodePlayerActivity::class.java,
            Intent(app, EpisodePlayerActivity::class.java).putExtra("seriesId", seriesId).putExtra("position", position))
            // Once it is up, frames follow the clock, so the endless moving watermark does not run
            // the clock on by itself.
            .also { ShadowChoreographer.setPaused(false) }
            .setup().also { ShadowChoreographer.setPaused(true); AppDriver.settle(2000) }

    private val EpisodePlayerActivity.list get() = episodePlayerActivityLayoutBinding.auiVideoListView
    private fun EpisodePlayerActivity.page(id: Int): View = list.getHolderAt(list.currentPosition)!!.itemView.findViewById(id)
    private fun watch(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)).also { AppDriver.settle(500) }

    @Test
    fun watchingSendsThePlayAndTodaysWatchTime() = ScreenSession().use { s ->
        val c = s.open("2002")
        val a = c.get()
        val episode = a.episodeList[a.selectedEpisodeIndex]
        assertTrue(a.list.isEpisodePlaying(a.selectedEpisodeIndex))
        watch(65_000)
        c.pause().stop().destroy()
        AppDriver.settle(1000)
        assertEquals(episode.episodeId, s.server.social.lastEpisode(1001, 2002)?.id)
        assertTrue(s.server.social.watchSeconds.filterKeys { it.first == 1001L }.values.single() >= 1)
    }

    @Test
    fun pickingFromTheEpisodeListPlaysThatEpisode() = ScreenSession().use { s ->
        val a = s.open("2002").get()
        a.page(R.id.header).performClick()
        AppDriver.settle(1000)
        val sheet = a.seriesSheet!!
        assertTrue(sheet.sheetVisible)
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
        assertTrue(s.texts(a).contains("Auto"))
    }

    @Test
    fun likeAndCollectReachTheServerAndShow() = ScreenSession().use { s ->
        val c = s.open("2002")
        val a = c.get()
        a.page(R.id.like_icon).performClick()
        a.page(R.id.collect_container).performClick()
        AppDriver.settle(1500)
        val episode = a.episodeList[a.selectedEpisodeIndex]
        assertTrue(s.server.social.isLiked(1001, episode.episodeId))
        assertTrue(s.server.social.isCollected(1001, 2002))
        assertEquals("1", (a.page(R.id.like_count_view) as TextView).text.toString())
    }

    @Test
    fun thePlayerIsProtected() = ScreenSession().use { s ->
        val a = s.open("2002").get()
        assertTrue(a.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertTrue(s.texts(a).contains("UID：1001"))
    }

    @Test
    fun aLockedEpisodeDoesNotPlayAndOffersItsUnlock() = ScreenSession("yeyu", "creator-1002").use { s ->
        val a = s.open("2001", 3).get()
        assertFalse(a.list.isEpisodePlaying(3))
        assertTrue(a.goldPayDialog?.isShow == true)
    }
}
