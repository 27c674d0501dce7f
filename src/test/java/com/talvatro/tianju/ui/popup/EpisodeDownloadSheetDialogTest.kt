package com.talvatro.tianju.ui.popup

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.AppDriver
import app.download.EpisodeDownloadStore
import app.event.model.EpisodeDownloadEntity
import app.home.ApiClient
import com.talvatro.tianju.ui.activity.ScreenSession
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Opens the player's download sheet for a series, as its "more" menu does, and taps episodes. */
fun ScreenSession.downloadSheet(seriesId: String): Activity {
    val details = runBlocking { ApiClient.service.getSeriesDetail(seriesId) }.data
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    EpisodeDownloadSheetDialog(host, host, seriesId, details.seriesVo.title, details.seriesVo.coverUrl.orEmpty(),
        details.episodes, 0, "", "manju").show()
    AppDriver.settle(1500)
    return host
}

/** The download records of [userId] in the local database. */
fun rows(userId: String): List<EpisodeDownloadEntity> = EpisodeDownloadStore.runQuery { EpisodeDownloadStore.getDao().listByUser(userId) }

@RunWith(RobolectricTestRunner::class)
class EpisodeDownloadSheetDialogTest {

    @Test
    fun aTappedEpisodeLandsInTheDownloadFolderAndIsRecorded() = ScreenSession().use { s ->
        val sheet = s.downloadSheet("2001")
        s.click(sheet, "Episode: 2")
        AppDriver.settle(2000)
        val row = rows("1001").single()
        assertEquals("2001002" to 4, row.episodeId to row.downStatus)
        val folder = File(s.app.getExternalFilesDir(null), "episode_download")
        assertEquals(folder, File(row.filePath).parentFile)
        assertTrue(File(row.filePath).readText().startsWith("stub-media episode=2001002"))
    }

    @Test
    fun aLockedEpisodeIsNotDownloaded() = ScreenSession("yeyu", "creator-1002").use { s ->
        val sheet = s.downloadSheet("2001")
        s.click(sheet, "Episode: 5")
        assertEquals(listOf("Unlock this episode to download it"), AppDriver.texts(ShadowToast.getLatestToast().view!!))
        assertEquals(0, rows("1002").size)
    }
}
