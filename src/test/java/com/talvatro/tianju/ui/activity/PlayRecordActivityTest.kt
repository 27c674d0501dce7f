/*
 * Records a play of the first episode of the first "manju" series through the API, and checks that
 * PlayRecordActivity lists it. In that screen it taps the binding's f view, the first row and then
 * the binding's d view. Finally it checks through the API that no play records remain.
 */
package com.talvatro.tianju.ui.activity

import android.widget.TextView
import app.AppDriver
import com.talvatro.tianju.network.param.PlayRecordParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Watch history lists a played series; edit, choose it and delete removes it on the server. */
@RunWith(RobolectricTestRunner::class)
class PlayRecordActivityTest {
    @Test
    fun chosenRecordIsDeleted() = ScreenSession().use { s ->
        val series = s.server.catalogue.series.values.first { it.type == "manju" }
        s.api { recordPlay(PlayRecordParam(series.episodes.first().id, 0, 10, series.id.toString())) }
        val activity = s.start(PlayRecordActivity::class.java) as PlayRecordActivity
        assertTrue(s.texts(activity).joinToString().contains(series.title))
        (activity.binding.f as TextView).performClick()
        // These taps use performClick directly, so they skip ScreenSession.click's own wait;
        // settle(300) lets the screen update between them.
        AppDriver.settle(300)
        s.list(activity.window.decorView)!!.getChildAt(0).performClick()
        AppDriver.settle(300)
        s.click(activity.binding.d as TextView)
        // Reads the first page of 10, but total counts the records across all pages, so 0 means
        // none are left.
        assertEquals(0, s.api { getPlayRecords(mapOf("pageNum" to 1, "pageSize" to 10)) }.data.total)
    }
}
