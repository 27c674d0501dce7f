package com.talvatro.tianju.ui.activity

import app.profile.BingeListFragment
import com.talvatro.tianju.network.param.PlayRecordParam
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The binge tab's history entry lists the played series; the micro-drama tab leaves it out. */
@RunWith(RobolectricTestRunner::class)
class WatchHistoryActivityTest {
    @Test
    fun bingeTabOpensThePlayedSeries() = ScreenSession().use { s ->
        val series = s.server.catalogue.series.values.first { it.type == "manju" }
        s.api { recordPlay(PlayRecordParam(series.episodes.first().id, 0, 10, series.id.toString())) }
        val home = s.start(IndexActivity::class.java) as IndexActivity
        s.click(home, "Dramas")
        s.click(home.supportFragmentManager.fragments.filterIsInstance<BingeListFragment>().single().binding.layoutB)
        val activity = s.start(s.nextStarted()!!) as WatchHistoryActivity
        assertTrue(s.texts(activity).contains(series.title))
        s.click(activity.historyContent.subtitleText)
        assertFalse(s.texts(activity).contains(series.title))
    }
}
