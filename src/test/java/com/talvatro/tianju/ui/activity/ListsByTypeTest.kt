/*
 * Checks that each list screen shows only its own series type, run logged out against the
 * replacement server. The MainActivity list holds a "manju" title and no audio drama title, and
 * DramaListActivity the reverse; tapping one of its rows starts DramaDetailsActivity.
 */
package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lists by type: MainActivity, which the widget opens, lists the "manju" series; DramaListActivity the audio dramas. */
@RunWith(RobolectricTestRunner::class)
class ListsByTypeTest {
    @Test
    fun mainActivityListsTheManjuSeries() = ScreenSession(null).use { s ->
        val manju = s.texts(s.start(MainActivity::class.java))
        assertTrue(manju.toString(), "Moonlit Contract" in manju)
        assertFalse("Night Bus 404" in manju)
    }

    @Test
    fun dramaListActivityListsTheAudioDramasAndOpensOne() = ScreenSession(null).use { s ->
        val a = s.start(DramaListActivity::class.java)
        assertFalse("Moonlit Contract" in s.texts(a))
        s.click(a, "Night Bus 404")
        // nextStarted only returns the intent Robolectric recorded for the tap; the details screen
        // itself is not run.
        assertTrue(s.nextStarted()!!.component!!.className == DramaDetailsActivity::class.java.name)
    }
}
