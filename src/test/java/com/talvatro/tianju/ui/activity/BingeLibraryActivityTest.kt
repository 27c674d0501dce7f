package com.talvatro.tianju.ui.activity

import app.home.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The binge library shows a collected series. */
@RunWith(RobolectricTestRunner::class)
class BingeLibraryActivityTest {
    @Before fun setUp() { ProfileSession.start() }
    @After fun tearDown() = ProfileSession.stop()

    @Test
    fun collectedSeriesIsShown() {
        val series = ProfileSession.server.catalogue.series.values.first { it.type == "manju" }
        runBlocking { ApiClient.service.toggleCollect(series.id.toString()) }
        val activity = ProfileSession.open(BingeLibraryActivity::class.java)
        assertTrue(ProfileSession.texts(activity).joinToString().contains(series.title))
    }
}
