/*
 * Collects the first manju series on the server through the API before the library opens, so the
 * screen's first load already has it. The title is then matched anywhere in the joined view texts.
 */
package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The binge library shows a collected series. */
@RunWith(RobolectricTestRunner::class)
class BingeLibraryActivityTest {
    @Test
    fun collectedSeriesIsShown() = ScreenSession().use { s ->
        val series = s.server.catalogue.series.values.first { it.type == "manju" }
        s.api { toggleCollect(series.id.toString()) }
        val activity = s.start(BingeLibraryActivity::class.java)
        assertTrue(s.texts(activity).joinToString().contains(series.title))
    }
}
