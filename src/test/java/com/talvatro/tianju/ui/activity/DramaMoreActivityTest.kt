/*
 * Opens the column "more" screen and the new release screen with the same listing url, which
 * differs only in its sortMode. The url's type decides the rows: a broadcast_drama series shows,
 * and a series the filter tests list under manju does not.
 */
package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A column's "more" lists the series that the column's url names. */
@RunWith(RobolectricTestRunner::class)
class DramaMoreActivityTest {
    @Test
    fun columnMoreListsTheColumnsSeries() = ScreenSession(null).use { s ->
        val texts = s.texts(s.start(DramaMoreActivity::class.java) {
            putExtra("title", "Audio").putExtra("columnId", "col4")
                .putExtra("url", "api/series/series/list?type=broadcast_drama&sortMode=hot")
        })
        assertTrue(texts.toString(), "Night Bus 404" in texts)
        assertFalse("Moonlit Contract" in texts)
    }

    @Test
    fun newReleaseListsWhatItsUrlNames() = ScreenSession(null).use { s ->
        val texts = s.texts(s.start(NewDramaReleaseActivity::class.java) {
            // No columnId is passed here; the url alone names the list.
            putExtra("title", "New").putExtra("url", "api/series/series/list?type=broadcast_drama&sortMode=new")
        })
        assertTrue(texts.toString(), "Night Bus 404" in texts)
        assertFalse("Moonlit Contract" in texts)
    }
}
