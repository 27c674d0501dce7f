package app.profile

import android.content.pm.ActivityInfo
import android.view.WindowManager
import app.AppDriver
import app.lazy.ServiceLocator
import com.lxj.xpopup.core.BasePopupView
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.ScreenSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Collect

/** The home feed: watching it and swiping on, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RecommendFragmentTest {
    private fun ScreenSession.openFeed(): Pair<IndexActivity, RecommendFragment> {
        // The login state outlives a test's main looper: a value an earlier test posted and its
        // looper never ran keeps later posts from arriving, so this session's login is set here.
        ServiceLocator.settingsRepo.loginSetting.value = true
        val a = start(IndexActivity::class.java) as IndexActivity
        click(a, "For you")
        return a to a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<RecommendFragment>().single()
    }

    @Test
    fun theFeedPlaysOnOpeningAndASwipePlaysAndRecordsTheNext() = ScreenSession().use { s ->
        val feed = s.openFeed().second
        val list = feed.homeRecommendFragmentLayoutBinding.auiVideoListView
        assertFalse(feed.isUserProfileShowing())
        assertTrue(list.isEpisodePlaying(0))
        list.recyclerView.smoothScrollToPosition(1)
        AppDriver.settle(1500)
        assertEquals(1, feed.currentIdx)
        assertFalse(feed.isUserProfileShowing())
        assertTrue(list.isEpisodePlaying(1))
        val next = feed.dramas[1]
        assertEquals(next.episodeId, s.server.social.lastEpisode(1001, next.seriesId.toLong())?.id)
    }

    @Test
    fun thePagesTipEntersLandscapeListModeAndBackLeavesIt() = ScreenSession().use { s ->
        val (a, feed) = s.openFeed()
        val tip = feed.homeRecommendFragmentLayoutBinding.auiVideoListView.getHolderAt(0)!!.tipView!!
        assertTrue(tip.isShown)
        s.click(tip)
        assertTrue(feed.landscapeListModeController.fullscreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.requestedOrientation)
        // The home screen's notice popup, which keeps a back press for itself, is closed first.
        s.find<BasePopupView>(a.window.decorView)?.dismiss()
        a.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle(1000)
        assertFalse(feed.landscapeListModeController.fullscreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
    }

    @Test
    fun collectingASeriesOthersCollectedShowsTheirCountPlusOne() = ScreenSession().use { s ->
        // Two other viewers have collected every series.
        s.server.catalogue.series.keys.forEach { id -> listOf(1002L, 1003L).forEach { s.server.social.collects[it to id] = Collect(0L, 0) } }
        val feed = s.openFeed().second
        val holder = feed.homeRecommendFragmentLayoutBinding.auiVideoListView.getHolderAt(0)!!
        assertEquals("2", holder.collectCountView!!.text.toString())
        s.click(holder.collectContainer!!)
        assertEquals("3", holder.collectCountView!!.text.toString())
        assertEquals(3, feed.dramas[0].seriesVo!!.collectNum)
    }

    /** The app left from the feed: its window stays secure, so the recents snapshot shows no video. */
    @Test
    fun theFeedStaysSecureWhileTheAppIsPaused() = ScreenSession().use { s ->
        val a = s.openFeed().first
        val screen = AppDriver.started.first { it.get() === a }.pause()
        val secure = a.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        screen.resume()
        assertTrue(secure)
    }
}
