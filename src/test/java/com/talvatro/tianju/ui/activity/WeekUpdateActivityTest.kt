package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The weekly calendar lists the series updated on the chosen day. */
@RunWith(RobolectricTestRunner::class)
class WeekUpdateActivityTest {
    @Test
    fun chosenDayListsItsSeries() = HomeScreens.withServer {
        val screen = HomeScreens.open(HomeScreens.intent(WeekUpdateActivity::class.java).putExtra("type", "manju"))
        assertTrue(HomeScreens.texts(screen).toString(), "Moonlit Contract" in HomeScreens.texts(screen))
    }
}
