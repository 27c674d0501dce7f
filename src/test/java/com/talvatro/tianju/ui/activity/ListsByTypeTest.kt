package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The list by type that the widget opens: MainActivity lists the "manju" series. */
@RunWith(RobolectricTestRunner::class)
class ListsByTypeTest {
    @Test
    fun mainActivityListsTheManjuSeries() = ScreenSession(null).use { s ->
        val manju = s.texts(s.start(MainActivity::class.java))
        assertTrue(manju.toString(), "Moonlit Contract" in manju)
        assertFalse("Night Bus 404" in manju)
    }
}
