package app.profile

import app.AppDriver
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.ScreenSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home feed: watching it and swiping on, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RecommendFragmentTest {
    @Test
    fun swipingTheFeedRecordsThePlayWithTheServer() = ScreenSession().use { s ->
        val a = s.start(IndexActivity::class.java)
        s.click(a, "For you")
        val feed = (a as IndexActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<RecommendFragment>().single()
        val list = feed.homeRecommendFragmentLayoutBinding.auiVideoListView
        list.recyclerView.smoothScrollToPosition(1)
        AppDriver.settle(1500)
        assertEquals(1, feed.currentIdx)
        val next = feed.dramas[1]
        assertEquals(next.episodeId, s.server.social.lastEpisode(1001, next.seriesId.toLong())?.id)
    }
}
