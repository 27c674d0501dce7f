package com.talvatro.tianju.ui.activity

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My likes lists the series of an episode that the user liked. */
@RunWith(RobolectricTestRunner::class)
class MyLikesActivityTest {
    @Before fun setUp() { ProfileSession.start() }
    @After fun tearDown() = ProfileSession.stop()

    @Test
    fun likedEpisodesSeriesIsListed() {
        val series = ProfileSession.server.catalogue.series.values.first()
        ProfileSession.server.social.likes[1001L to series.episodes.first().id] = System.currentTimeMillis()
        val activity = ProfileSession.open(MyLikesActivity::class.java)
        assertTrue(ProfileSession.texts(activity).joinToString().contains(series.title))
    }
}
