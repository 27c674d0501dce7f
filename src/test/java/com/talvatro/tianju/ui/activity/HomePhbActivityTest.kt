/*
 * Starts the ranking screen logged out with the "manju" type extra and checks that it shows the
 * ranking kind tabs next to a series title. It then taps "New" and reads which page the pager
 * shows.
 */
package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ranking screen shows the ranking kinds and switches between them. */
@RunWith(RobolectricTestRunner::class)
class HomePhbActivityTest {
    @Test
    fun rankingKindsSwitch() = ScreenSession(null).use { s ->
        val screen = s.start(HomePhbActivity::class.java) { putExtra("type", "manju") }
        val texts = s.texts(screen)
        assertTrue(texts.toString(), texts.containsAll(listOf("Hot", "Most followed", "New", "Moonlit Contract")))
        s.click(screen, "New")
        val pager = screen.findViewById<androidx.viewpager2.widget.ViewPager2>(com.talvatro.tianju.R.id.view_pager)
        // Pager pages count from 0, so "New" is expected on the third page, after "Hot" and "Most
        // followed".
        assertEquals(2, pager.currentItem)
    }
}
