package com.talvatro.tianju.ui.activity

import android.widget.TextView
import app.AppDriver
import app.home.ApiClient
import com.talvatro.tianju.network.param.PlayRecordParam
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Watch history lists a played series; edit, choose it and delete removes it on the server. */
@RunWith(RobolectricTestRunner::class)
class PlayRecordActivityTest {
    @Before fun setUp() { ProfileSession.start() }
    @After fun tearDown() = ProfileSession.stop()

    @Test
    fun chosenRecordIsDeleted() {
        val series = ProfileSession.server.catalogue.series.values.first { it.type == "manju" }
        runBlocking { ApiClient.service.recordPlay(PlayRecordParam(series.episodes.first().id, 0, 10, series.id.toString())) }
        val activity = ProfileSession.open(PlayRecordActivity::class.java) as PlayRecordActivity
        assertTrue(ProfileSession.texts(activity).joinToString().contains(series.title))
        (activity.binding.f as TextView).performClick()
        AppDriver.settle(300)
        ProfileSession.list(activity.window.decorView)!!.getChildAt(0).performClick()
        AppDriver.settle(300)
        (activity.binding.d as TextView).performClick()
        AppDriver.settle(1500)
        assertEquals(0, runBlocking { ApiClient.service.getPlayRecords(mapOf("pageNum" to 1, "pageSize" to 10)) }.data.total)
    }
}
