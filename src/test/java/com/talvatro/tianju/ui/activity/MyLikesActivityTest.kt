package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My likes lists the series of an episode that the user liked. */
@RunWith(RobolectricTestRunner::class)
class MyLikesActivityTest {
    @Test
    fun likedEpisodesSeriesIsListed() = ScreenSession().use { s ->
        val series = s.server.catalogue.series.values.first()
        s.server.social.likes[1001L to series.episodes.first().id] = System.currentTimeMillis()
        assertTrue(s.texts(s.start(MyLikesActivity::class.java)).joinToString().contains(series.title))
    }
}
