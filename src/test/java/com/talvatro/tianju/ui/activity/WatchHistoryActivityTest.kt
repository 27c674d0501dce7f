/*
 * Works through the binge tab of the home screen. Each test starts IndexActivity, taps the Dramas
 * tab, and takes the single BingeListFragment from its fragments. One test records a play of a
 * manju series, opens the watch-history screen from the tab and switches its list. The other
 * collects two series and applies the tab's filter.
 */
package com.talvatro.tianju.ui.activity

import app.profile.BingeListFragment
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PlayRecordParam
import org.junit.Assert.assertEquals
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
        // The play is recorded through the API before the home screen starts, so the history
        // screen loads this series when it opens.
        s.api { recordPlay(PlayRecordParam(series.episodes.first().id, 0, 10, series.id.toString())) }
        val home = s.start(IndexActivity::class.java) as IndexActivity
        s.click(home, "Dramas")
        s.click(home.supportFragmentManager.fragments.filterIsInstance<BingeListFragment>().single().binding.layoutB)
        val activity = s.start(s.nextStarted()!!) as WatchHistoryActivity
        assertTrue(s.texts(activity).contains(series.title))
        s.click(activity.historyContent.subtitleText)
        // Tapping the subtitle switches the list, and the played series must then be gone from the
        // screen's texts.
        assertFalse(s.texts(activity).contains(series.title))
    }

    /** The Completed filter lists only the completed one of the collected series. */
    @Test
    fun completedFilterListsOnlyCompletedSeries() = ScreenSession().use { s ->
        s.api { toggleCollect("2001"); toggleCollect("2002") }
        val home = s.start(IndexActivity::class.java) as IndexActivity
        s.click(home, "Dramas")
        val tab = home.supportFragmentManager.fragments.filterIsInstance<BingeListFragment>().single()
        s.click(tab.binding.subtitleText)
        // Of the two collected series, only 2001 may remain, read from the tab's items as series
        // ids.
        assertEquals(listOf("2001"), tab.items.map { (it as SeriesListBean).seriesId })
    }
}
