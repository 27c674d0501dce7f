package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The weekly calendar lists the series updated on the chosen day. */
@RunWith(RobolectricTestRunner::class)
class WeekUpdateActivityTest {
    @Test
    fun chosenDayListsItsSeries() = ScreenSession(null).use { s ->
        val texts = s.texts(s.start(WeekUpdateActivity::class.java) { putExtra("type", "manju") })
        assertTrue(texts.toString(), "Moonlit Contract" in texts)
    }
}
