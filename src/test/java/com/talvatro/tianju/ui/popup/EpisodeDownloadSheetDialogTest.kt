/*
 * Opens the episode download sheet on a bare AppCompatActivity and checks what the downloads
 * produce, both the local records read by rows and the files on external storage. downloadSheet
 * empties DownloadManager's lists and the download database first, then fetches the series details
 * from the API and shows the sheet with them. Each test therefore starts with no records. Tests
 * tap episodes by their label and settle before reading rows, because records and files appear
 * only after the download runs.
 */
package com.talvatro.tianju.ui.popup

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.AppDriver
import app.download.EpisodeDownloadStore
import app.download.DownloadManager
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Opens the player's download sheet for a series, as its "more" menu does, and taps episodes. */
fun ScreenSession.downloadSheet(seriesId: String, contentType: String = "manju"): Activity {
    // Robolectric keeps process-wide objects from test to test: start with no downloads.
    DownloadManager.run { (listOf(listeners, taskListeners) + listOf(preparedList, waitedList, downloadingList, stopedList, completedList)).forEach { it.clear() } }
    // Without clearing the tables, records from earlier tests would stay, and rows(...).single()
    // would fail on more than one record.
    EpisodeDownloadStore.runQuery<Any?> { EpisodeDownloadStore.getDao().database.clearAllTables() }
    // runBlocking waits for the details, so the sheet is built with the series' title, cover and
    // episodes; a null cover becomes an empty string.
    val details = runBlocking { ApiClient.service.getSeriesDetail(seriesId) }.data
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    EpisodeDownloadSheetDialog(host, host, seriesId, details.seriesVo.title, details.seriesVo.coverUrl.orEmpty(),
        details.episodes, 0, "", contentType).show()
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
        // The episode id and status are compared as one pair, so a wrong id and a wrong status
        // show up in the same failure.
        assertEquals("2001002" to 4, row.episodeId to row.downStatus)
        val folder = File(s.app.getExternalFilesDir(null), "episode_download")
        assertEquals(folder, File(row.filePath).parentFile)
        // The saved file must start with the marker for episode 2001002, so its contents came from
        // the download of that episode.
        assertTrue(File(row.filePath).readText().startsWith("stub-media episode=2001002"))
    }

    /** An episode deleted in the downloads screen that the sheet opens can be downloaded again there. */
    @Test
    fun anEpisodeDeletedInTheDownloadsScreenCanBeDownloadedAgain() = ScreenSession().use { s ->
        val sheet = s.downloadSheet("2001")
        s.click(sheet, "Episode: 2")
        AppDriver.settle(2000)
        s.click(sheet.findViewById<View>(2131296904))
        val downloads = s.start(s.nextStarted()!!)
        s.click(downloads, "Edit")
        s.click(downloads, "Select all")
        s.click(downloads, "Delete (1)")
        s.click(sheet, "Episode: 2")
        AppDriver.settle(2000)
        // Downloading again after the delete must leave exactly one record with status 4 and no
        // second record.
        assertEquals(listOf(4), rows("1001").map { it.downStatus })
    }

    @Test
    fun aLockedEpisodeIsNotDownloaded() = ScreenSession("yeyu", "creator-1002").use { s ->
        val sheet = s.downloadSheet("2001")
        s.click(sheet, "Episode: 5")
        // The locked episode is refused with exactly this toast, and no record is written for user
        // 1002.
        assertEquals(listOf("Unlock this episode to download it"), AppDriver.texts(ShadowToast.getLatestToast().view!!))
        assertEquals(0, rows("1002").size)
    }

    @Test
    fun anAudioDownloadThatFailsIsRecordedFailedWithoutAFile() = ScreenSession("yeyu", "creator-1002").use { s ->
        val sheet = s.downloadSheet("2005", "broadcast_drama")
        // The server is stopped after the sheet has loaded its details, so only the download
        // request for the tapped episode fails.
        s.server.stop()
        s.click(sheet, "Episode: 1")
        AppDriver.settle(2000)
        val row = rows("1002").single()
        // A failed download still leaves a record, with status 5 and an empty path, and no file is
        // written to the folder.
        assertEquals(5 to "", row.downStatus to row.filePath)
        assertEquals(0, File(s.app.getExternalFilesDir(null), "episode_download").listFiles()!!.size)
    }

    @Test
    fun inTheTestEnvironmentDownloadsLandInTheirOwnFolder() {
        // As the settings' environment switch writes it, then the app starts again and one logs in.
        val app = RuntimeEnvironment.getApplication()
        // commit writes the flag at once, so the onCreate call that follows already reads it.
        app.getSharedPreferences("server_environment", 0).edit().putBoolean("test_environment", true).commit()
        // Running onCreate again makes the application read the flag as it would at start, so
        // downloads then go to episode_download_test.
        app.onCreate()
        ScreenSession().use { s ->
            s.click(s.downloadSheet("2001"), "Episode: 1")
            AppDriver.settle(2000)
            assertEquals(File(app.getExternalFilesDir(null), "episode_download_test"), File(rows("1001").single().filePath).parentFile)
        }
    }
}
