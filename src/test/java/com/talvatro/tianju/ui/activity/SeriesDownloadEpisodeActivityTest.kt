/*
 * Follows one episode from download to playback. The download sheet for series 2001 saves episode
 * 2, and the downloads screen opens that series. Its episode list must start the player for
 * episode 2001002. The player is then built from that intent to check that it plays the saved
 * file. Each started intent is taken from the session with nextStarted and launched by hand.
 */
package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.episode.EpisodeAdapter
import com.talvatro.tianju.ui.popup.downloadSheet
import com.talvatro.tianju.ui.popup.rows
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class SeriesDownloadEpisodeActivityTest {

    @Test
    fun aDownloadedSeriesOpensAndItsEpisodePlaysFromItsLocalFile() = ScreenSession().use { s ->
        s.click(s.downloadSheet("2001"), "Episode: 2")
        AppDriver.settle(2000)
        s.click(s.start(MyDownloadActivity::class.java), "Moonlit Contract")
        val a = AppDriver.start(s.nextStarted()!!).also { AppDriver.settle(1500) }
        assertTrue(s.texts(a).contains("Episode 2"))
        // Adapter position 1, the second row, is tapped; the started intent must name the player
        // and carry episode 2001002.
        a.findViewById<RecyclerView>(2131297159).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = s.nextStarted()!!
        assertEquals(EpisodePlayerActivity::class.java.name to "2001002", next.component!!.className to next.getStringExtra("episodeId"))
        // The player opens the episode from the downloaded file.
        ShadowChoreographer.setPaused(false)
        val player = Robolectric.buildActivity(EpisodePlayerActivity::class.java, next).setup().get()
        ShadowChoreographer.setPaused(true)
        AppDriver.settle(2000)
        val list = player.episodePlayerActivityLayoutBinding.auiVideoListView
        // The player at the list's current position must use the file path of user 1001's single
        // download record as its data source.
        assertEquals(rows("1001").single().filePath, EpisodeAdapter.playerOf(list.getHolderAt(list.currentPosition))!!.dataSource)
    }
}
