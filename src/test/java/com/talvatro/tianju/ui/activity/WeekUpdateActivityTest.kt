/*
 * Starts the weekly update screen for the manju type and checks that the day's list shows Moonlit
 * Contract. It also checks that scrolling to the last item makes the load-more module end the
 * list.
 */
package com.talvatro.tianju.ui.activity

import app.AppDriver
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The weekly calendar lists the series updated on the chosen day. */
@RunWith(RobolectricTestRunner::class)
class WeekUpdateActivityTest {
    @Test
    fun chosenDayListsItsSeries() = ScreenSession(null).use { s ->
        val texts = s.texts(s.start(WeekUpdateActivity::class.java) { putExtra("type", "manju") })
        assertTrue(texts.toString(), "Moonlit Contract" in texts)
    }

    @Test
    fun scrollingToTheEndOfTheDayEndsTheList() = ScreenSession(null).use { s ->
        val activity = s.start(WeekUpdateActivity::class.java) { putExtra("type", "manju") } as WeekUpdateActivity
        val adapter = activity.getListAdapter()
        adapter.recyclerView.scrollToPosition(adapter.itemCount - 1)
        AppDriver.settle(1500)
        // End, and not Complete, means the load that the scroll started reported no further page.
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule().loadMoreStatus)
    }
}
