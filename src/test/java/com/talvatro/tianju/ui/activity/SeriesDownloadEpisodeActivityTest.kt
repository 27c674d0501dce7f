package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.comment2.PlayUrlUtils
import app.home.ApiClient
import com.talvatro.tianju.ui.popup.downloadSheet
import com.talvatro.tianju.ui.popup.rows
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeriesDownloadEpisodeActivityTest {

    @Test
    fun aDownloadedEpisodeOpensInThePlayerFromItsLocalFile() = ScreenSession().use { s ->
        s.click(s.downloadSheet("2001"), "Episode: 2")
        AppDriver.settle(2000)
        val a = s.start(SeriesDownloadEpisodeActivity::class.java) {
            putExtra("extra_series_id", "2001").putExtra("extra_series_title", "Moonlit Contract").putExtra("extra_content_type", "manju")
        }
        assertTrue(s.texts(a).contains("Episode 2"))
        a.findViewById<RecyclerView>(2131297159).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = s.nextStarted()!!
        assertEquals(EpisodePlayerActivity::class.java.name to "2001002", next.component!!.className to next.getStringExtra("episodeId"))
        // The episode as the player loads it plays from the downloaded file.
        val episode = runBlocking { ApiClient.service.getSeriesDetail("2001") }.data.episodes[next.getIntExtra("position", -1)]
        assertEquals(rows("1001").single().filePath, PlayUrlUtils.resolvePlayUrl(episode))
    }
}
