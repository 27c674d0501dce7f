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
}
