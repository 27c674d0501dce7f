package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Choosing a filter option changes the list to the series that match it. */
@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {
    @Test
    fun optionNarrowsTheList() = HomeScreens.withServer {
        val screen = HomeScreens.open(HomeScreens.intent(FilterActivity::class.java).putExtra("type", "manju"))
        assertTrue("Sword of the Ninth Peak" in HomeScreens.texts(screen))
        HomeScreens.tap(screen, "Completed")
        val texts = HomeScreens.texts(screen)
        assertTrue(texts.toString(), "Moonlit Contract" in texts)
        assertFalse(texts.toString(), "Sword of the Ninth Peak" in texts)
    }
}
