package com.talvatro.tianju.ui.activity

import app.AppDriver
import com.talvatro.tianju.ui.popup.downloadSheet
import com.talvatro.tianju.ui.popup.rows
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyDownloadActivityTest {

    @Test
    fun aDownloadedSeriesIsListedAndDeletedWithItsFile() = ScreenSession().use { s ->
        s.click(s.downloadSheet("2001"), "Episode: 2")
        AppDriver.settle(2000)
        val file = File(rows("1001").single().filePath)
        val a = s.start(MyDownloadActivity::class.java)
        assertTrue(s.texts(a).contains("Moonlit Contract"))
        s.click(a, "Edit")
        s.click(a, "Select all")
        s.click(a, "Delete (1)")
        assertFalse(file.exists())
        assertEquals(0, rows("1001").size)
    }

    /**
     * An audio download shows in the in-progress tab while it runs and leaves it when done; its
     * episode counts as not yet watched.
     */
    @Test
    fun anAudioDownloadLeavesTheInProgressTabWhenDone() = ScreenSession().use { s ->
        val sheet = s.downloadSheet("2005", "broadcast_drama")
        val a = s.start(MyDownloadActivity::class.java) as MyDownloadActivity
        s.click(a.binding.statusView)
        // The server answers the media request only when this block ends.
        synchronized(s.server) {
            s.click(sheet, "Episode: 1")
            assertEquals(1, a.activeAdapter.items.size)
        }
        AppDriver.settle(2000)
        assertEquals(0, a.activeAdapter.items.size)
        s.click(a.binding.subtitleView)
        s.click(a.binding.footer)
        s.click(a, "Tea House Letters")
        val episodes = s.start(s.nextStarted()!!)
        assertTrue(s.texts(episodes).toString(), s.texts(episodes).contains("Not started"))
    }

    /** An audio download deleted while it transfers stops there and leaves no record. */
    @Test
    fun anAudioDownloadDeletedWhileItRunsLeavesNoRecord() = ScreenSession().use { s ->
        val sheet = s.downloadSheet("2005", "broadcast_drama")
        val a = s.start(MyDownloadActivity::class.java) as MyDownloadActivity
        s.click(a.binding.statusView)
        // The server answers the media request only when this block ends.
        synchronized(s.server) {
            s.click(sheet, "Episode: 1")
            s.click(a, "Edit")
            s.click(a, "Select all")
            s.click(a, "Delete (1)")
        }
        AppDriver.settle(2000)
        assertEquals(0, rows("1001").size)
    }
}
