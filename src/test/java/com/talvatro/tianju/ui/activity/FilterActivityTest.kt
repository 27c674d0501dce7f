/*
 * Opens the filter screen for type manju and taps the Completed option. The list must reload so
 * that the completed series appears and the series shown before the tap is gone.
 */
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
    fun optionNarrowsTheList() = ScreenSession(null).use { s ->
        val screen = s.start(FilterActivity::class.java) { putExtra("type", "manju") }
        assertTrue("Sword of the Ninth Peak" in s.texts(screen))
        s.click(screen, "Completed")
        val texts = s.texts(screen)
        assertTrue(texts.toString(), "Moonlit Contract" in texts)
        assertFalse(texts.toString(), "Sword of the Ninth Peak" in texts)
    }
}
