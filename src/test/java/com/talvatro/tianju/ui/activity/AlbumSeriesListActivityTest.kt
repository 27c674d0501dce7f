/*
 * Opens the series list of album a1 on a session built with null. Its shown texts must include one
 * series and leave out another.
 */
package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A banner's album opens the album's series list. */
@RunWith(RobolectricTestRunner::class)
class AlbumSeriesListActivityTest {
    @Test
    fun albumListsItsSeries() = ScreenSession(null).use { s ->
        val texts = s.texts(s.start(AlbumSeriesListActivity::class.java) { putExtra("albumId", "a1") })
        assertTrue(texts.toString(), "Sword of the Ninth Peak" in texts && "Moonlit Contract" !in texts)
    }
}
