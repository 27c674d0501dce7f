/*
 * Runs the app's screens under Robolectric against the server that ScreenSession holds, and checks
 * what each start step and home-screen job leads to: the next activity intent and its extras, what
 * is saved in preferences, and what the server counted. Each test runs inside a ScreenSession's
 * use block, so the session is closed when the test ends, even when it fails. Home screens built
 * by home() are collected in homes and torn down by closeHomes after each test, which also puts
 * back the os.arch that playArmPhone changed. The next and name helpers turn the session's next
 * started intent into a class name for assertions.
 */
package app

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HeadingItem
import app.adapter.RankPagerPanel
import app.adapter.SeriesSectionAdapter
import app.profile.HomeEpisodeFragment
import app.profile.HomeEpisodeFragment2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.appupdate.service.DownloadService
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.EnvironmentRestartActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.InitialSetupActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.ScreenSession
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/** The start chain's jobs and the home screen's, run from the screens the app starts. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    /**
     * The !! ends the test with a NullPointerException as soon as the session has no further
     * started activity.
     */
    private fun ScreenSession.next(): Intent = nextStarted()!!
    /**
     * The arm-phone properties are set before SplashActivity starts, so the splash reads the
     * reported architecture and ABI list; this also changes os.arch, which closeHomes restores.
     */
    private fun ScreenSession.splash(): SplashActivity = AppDriver.playArmPhone().let { start(SplashActivity::class.java) as SplashActivity }
    /**
     * Controllers of the home screens built by home(), kept so closeHomes can take each one down;
     * a test that destroys a home itself removes its entry first, so that home is not destroyed
     * twice.
     */
    private val homes = mutableListOf<ActivityController<IndexActivity>>()
    /**
     * Builds IndexActivity straight from an intent for it, brings it to resumed through setup(),
     * records its controller, then runs the main looper for 4 s of real time so that the server's
     * answers arrive before any assertion.
     */
    private fun ScreenSession.home(): IndexActivity = Robolectric.buildActivity(IndexActivity::class.java, Intent(app, IndexActivity::class.java))
        .setup().also { homes += it; AppDriver.settle(4000) }.get()
    /**
     * An intent with no explicit component fails the test here through the !!.
     */
    private fun name(intent: Intent) = intent.component!!.className

    /** The home screen holds process-wide observers: each test's home goes before the next one's. */
    @After
    fun closeHomes() {
        // Pause, stop, destroy follows the lifecycle back from the resumed state that setup()
        // left.
        homes.forEach { it.pause().stop().destroy() }
        // host.arch exists only once playArmPhone has run; in that case os.arch gets the host's
        // value back, otherwise nothing changes.
        System.getProperty("host.arch")?.let { System.setProperty("os.arch", it) }
    }

    /**
     * With setup marked complete, the splash is started three times. A tap on the view d starts
     * two activities: home, and the player for series 2001. A tap on i starts only home. With no
     * tap, waiting 5.5 s also leads to home.
     */
    @Test
    fun coldStartWaitsSkipsOrOpensTheSplashSeries() = ScreenSession().use { s ->
        AppUtils.saveBoolean("initial_setup_completed", true)
        (s.splash().splashLayoutBinding.d as View).performClick()
        // Both intents are taken before they are compared, and they are compared as a set, so
        // their order does not matter; home carries no seriesId, so its pair holds null.
        val opened = listOf(s.next(), s.next()).map { name(it) to it.getStringExtra("seriesId") }
        assertEquals(setOf(IndexActivity::class.java.name to null, EpisodePlayerActivity::class.java.name to "2001"), opened.toSet())
        (s.splash().splashLayoutBinding.i as View).performClick()
        assertEquals(IndexActivity::class.java.name, name(s.next()))
        // 5500 ms of real time is given so that the untouched splash moves on by itself, as the
        // assertion that follows requires.
        s.splash().also { AppDriver.settle(5500) }
        assertEquals(IndexActivity::class.java.name, name(s.next()))
    }

    /**
     * Without setup_completed saved, the splash opens InitialSetupActivity. Choosing the language
     * in its picker and confirming saves country "en" and language "th_TH", then opens home.
     */
    @Test
    fun firstRunSetupSavesCountryAndLanguage() = ScreenSession(null).use { s ->
        s.splash()
        // The setup screen is built from the intent the splash recorded, because the test itself
        // drives each screen that gets started.
        val setup = AppDriver.start(s.next()) as InitialSetupActivity
        AppDriver.settle(1500)
        // secondView opens the language picker, whose intent is taken as ask so that its result
        // can be matched to the request.
        setup.binding.secondView.performClick()
        val ask = s.next()
        // Two rows are clicked in the picker: the language row, then the confirm text.
        val picker = AppDriver.start(ask).also { s.click(it, "ไทย"); s.click(it, it.getString(R.string.setup_confirm)) }
        // Activities built separately in Robolectric do not pass results to one another, so the
        // picker's result code and intent are handed to the setup screen by hand.
        shadowOf(setup).receiveResult(ask, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // These are the same two clicks that AppDriver.launch performs to confirm the setup and go
        // on.
        setup.binding.headerLayout.performClick()
        setup.binding.titleView.performClick()
        // The country stays "en" while the chosen language is saved as "th_TH".
        assertEquals(listOf("en", "th_TH"), listOf(AppUtils.getString("initial_setup_country"), AppUtils.getString("Language")))
        assertEquals(IndexActivity::class.java.name, name(s.next()))
    }

    /**
     * Tapping the mine tab while logged out leaves the home screen on tab 0 and shows the login
     * tip. The tip's button starts LoginActivity, and once RESULT_OK comes back, the home screen
     * moves to tab 3.
     */
    @Test
    fun tabsThatNeedLoginShowTheLoginTipUntilLoggedIn() = ScreenSession(null).use { s ->
        val index = s.home().also { s.click(it, it.getString(R.string.index_tab_mine)) }
        assertEquals(0, index.currentTabIndex)
        s.click(index, index.getString(R.string.login_tips_login))
        val login = s.next().also { assertEquals(LoginActivity::class.java.name, name(it)) }
        // The login result is handed back while a second, default ScreenSession is open, and only
        // then does the tab move to 3.
        ScreenSession().use { shadowOf(index).receiveResult(login, Activity.RESULT_OK, null) }
        assertEquals(3, index.currentTabIndex)
    }

    /**
     * After the first popup is closed and the daily sign-in popup is dismissed, the notice text is
     * on screen. Its confirm button opens SeriesNewDetailsActivity for series 2001, and the server
     * counts one click for popup 1.
     */
    @Test
    fun operatorNoticeShowsAndOpensItsSeries() = ScreenSession().use { s ->
        val index = s.home().also { s.click(it, "Close") }
        index.dailySignInController.popup!!.dismiss()
        AppDriver.settle(1000)
        assertTrue(s.texts(index).toString(), s.texts(index).contains("New series every week."))
        s.find(index.window.decorView) { it.id == R.id.confirmButton }!!.performClick()
        AppDriver.settle(1500)
        val open = s.next()
        assertEquals(SeriesNewDetailsActivity::class.java.name to "2001", name(open) to open.getStringExtra("seriesId"))
        // popupClicks is keyed by the popup's id, here 1L, and the count must be exactly one.
        assertEquals(1, s.server.catalogue.popupClicks[1L])
    }

    /**
     * "Update now" starts DownloadService. Robolectric does not run started services, so the test
     * builds the service from the recorded intent and calls onStartCommand with flags 0 and
     * startId 1. The intent it starts next must carry the app's FileProvider authority and the APK
     * MIME type.
     */
    @Test
    fun updatePopupDownloadsTheApkAndHandsItToTheInstaller() = ScreenSession(null).use { s ->
        s.click(s.home(), "Update now")
        Robolectric.buildService(DownloadService::class.java, shadowOf(s.app).nextStartedService).create().startCommand(0, 1)
        AppDriver.settle(1500)
        val install = s.next()
        assertEquals("com.talvatro.tianju.fileProvider" to "application/vnd.android.package-archive", install.data!!.authority to install.type)
    }

    /**
     * The saved environment starts as test, and tapping the environment row flips it to false. It
     * also starts a restart screen that carries the current pid, 4000, as previous_pid.
     */
    @Test
    fun environmentSwitchRestartsTheAppOnTheOtherServer() = ScreenSession().use { s ->
        ShadowProcess.setPid(4000)
        val env = s.app.getSharedPreferences("server_environment", 0).apply { edit().putBoolean("test_environment", true).commit() }
        (s.start(MySettingsActivity::class.java) as MySettingsActivity).binding.rowEnvironment.root.performClick()
        val restart = s.next()
        assertFalse(env.getBoolean("test_environment", true))
        val previous = restart.getIntExtra("previous_pid", 0)
        // The next pid is set to previous + 1, so the restart screen sees a process other than
        // previous_pid; the test then checks that the old pid was killed and that the splash was
        // started.
        ShadowProcess.setPid(previous + 1)
        AppDriver.start(restart)
        assertTrue(ShadowProcess.wasKilled(previous))
        assertEquals(SplashActivity::class.java.name, name(s.next()))
    }

    /**
     * The home top tabs show "Rankings" and "Editor's picks". Tapping the first view with a click
     * listener under the banner makes the server count one click for banner b1 and opens the
     * player for series 2001. The "Audio" tab sets homeTabPosition to 2.
     */
    @Test
    fun homeTopTabsShowIconsBannersColumnsAndABannerTapOpensItsTarget() = ScreenSession().use { s ->
        val index = s.home()
        assertTrue(s.texts(index).containsAll(listOf("Rankings", "Editor's picks")))
        val list = index.findHomeFragment()!!.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment2>().first()
        s.find(list.requireView().findViewById(R.id.home_list_banner)) { it.hasOnClickListeners() }!!.performClick()
        AppDriver.settle(1500)
        assertEquals(1, s.server.catalogue.bannerClicks["b1"])
        assertEquals(EpisodePlayerActivity::class.java.name to "2001", s.next().let { name(it) to it.getStringExtra("seriesId") })
        s.click(index, "Audio")
        assertEquals(2, index.homeTabPosition)
    }

    /** Scrolls [list] to its last row and back to its first column heading: every row lays out. */
    private fun scrollThrough(list: RecyclerView): View {
        val last = list.adapter!!.itemCount - 1
        list.scrollToPosition(last).also { AppDriver.settle(500) }
        assertNotNull(list.findViewHolderForAdapterPosition(last))
        // The position just after the first HeadingItem; when there is no heading, indexOfFirst
        // gives -1, so the +1 makes it row 0.
        val heading = (list.adapter as SeriesSectionAdapter).data.indexOfFirst { it is HeadingItem } + 1
        list.scrollToPosition(heading).also { AppDriver.settle(500) }
        // The item view is returned so that the caller can look up views inside the row that
        // follows the heading, such as its ll_more.
        return list.findViewHolderForAdapterPosition(heading)!!.itemView
    }

    /**
     * The more link of the first column reached after the heading opens DramaMoreActivity with
     * title "New releases" and columnId "col3". The Audio tab's list is then scrolled through in
     * the same way.
     */
    @Test
    fun homeListsScrollThroughTheirColumnsAndAColumnsMoreOpensItsList() = ScreenSession().use { s ->
        val index = s.home()
        val home = index.findHomeFragment()!!
        val dramas = home.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment2>().first()
        s.click(scrollThrough(dramas.requireView().findViewById(R.id.home_list_rv)).findViewById(R.id.ll_more))
        val more = s.next()
        assertEquals(listOf(DramaMoreActivity::class.java.name, "New releases", "col3"),
            listOf(name(more), more.getStringExtra("title"), more.getStringExtra("columnId")))
        s.click(index, "Audio")
        assertNotNull(scrollThrough(home.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment>().first().binding!!.rvList))
    }

    /**
     * Three icons are placed ahead of the server's seeded homeIcons before home opens. Each icon's
     * id and targetType hold the same target.
     */
    @Test
    fun homeIconsShareTheRowAndOpenTheInvitePopupAndTheHomeTopTabs() = ScreenSession().use { s ->
        val icons = JsonArray()
        listOf("app_share" to "Invite", "recommend" to "For you", "broadcast_drama" to "Audio dramas").forEach { (target, label) ->
            icons.add(JsonObject().apply {
                addProperty("id", target); addProperty("name", label); addProperty("type", "manju")
                addProperty("targetType", target); add("params", JsonObject())
            })
        }
        // addAll appends the icons already seeded after the three new ones, and the merged array
        // replaces the seed entry.
        s.server.seed.add("homeIcons", icons.apply { addAll(s.server.seed.getAsJsonArray("homeIcons")) })
        val index = s.home()
        val row = index.findHomeFragment()!!.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment2>().first()
            .requireView().findViewById<RecyclerView>(R.id.home_list_icons)
        // Finds the TextView with the label, then walks up its parents to the first clickable
        // view; first() throws if none is clickable.
        val icon = { label: String -> generateSequence(s.find(row) { it is android.widget.TextView && it.text == label }) { it.parent as? View }.first { it.isClickable } }
        // An icon narrower than half the row shows that the icons share the row rather than one
        // filling it.
        assertTrue(icon("Invite").width < row.width / 2)
        s.click(icon("Invite"))
        assertNotNull(s.find<AppSharePopup>(index.window.decorView))
        s.click(icon("For you"))
        // "For you" selects home tab 0 and top position 0, and "Audio dramas" selects 2 for both.
        assertEquals(0 to 0, index.homeTabPosition to index.findHomeFragment()!!.topPosition)
        s.click(icon("Audio dramas"))
        assertEquals(2 to 2, index.homeTabPosition to index.findHomeFragment()!!.topPosition)
    }

    /**
     * Closing the first popup leaves the sign-in result on screen showing "Signed in for" and "1".
     * User 1001 then has 5 points, and the controller will not show the sign-in again today.
     */
    @Test
    fun dailySignInPopupSignsInOnceADay() = ScreenSession().use { s ->
        val index = s.home().also { s.click(it, "Close") }
        assertTrue(s.texts(index).toString(), s.texts(index).containsAll(listOf("Signed in for", "1")))
        assertEquals(5L, s.server.accounts.user(1001).points)
        assertFalse(index.dailySignInController.shouldShowToday())
    }

    @Test
    fun aRankingTabTapShowsThatRankingsColumn() = ScreenSession().use { s ->
        val index = s.home()
        val dramas = index.findHomeFragment()!!.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment2>().first()
        val list = dramas.requireView().findViewById<RecyclerView>(R.id.home_list_rv)
        // Each row is scrolled to and given 300 ms in turn until one holds a view tagged with a
        // RankPagerPanel; firstNotNullOf throws if no row does.
        val panel = (0 until list.adapter!!.itemCount).firstNotNullOf { row ->
            list.scrollToPosition(row).also { AppDriver.settle(300) }
            // The safe cast yields null when a row has no tagged view, which keeps the search
            // going.
            list.findViewHolderForAdapterPosition(row)?.let { s.find(it.itemView) { v -> v.tag is RankPagerPanel } }?.tag as RankPagerPanel?
        }
        assertEquals(0, panel.gridManager.findFirstVisibleItemPosition())
        s.click(panel.tabs.findViewHolderForAdapterPosition(1)!!.itemView)
        // Tapping the second ranking tab selects index 1.
        assertEquals(1, panel.selectedIndex)
        // Each ranking fills one column of three cards.
        assertEquals(3, panel.gridManager.findFirstVisibleItemPosition())
    }

    /**
     * The list of bound service connections after home is created and then destroyed must equal
     * the list before, so every binding home made has been released.
     */
    @Test
    fun closingTheHomeReleasesItsPlayerServiceBinding() = ScreenSession().use { s ->
        val before = shadowOf(s.app).boundServiceConnections.toList()
        s.home()
        // The entry is removed from homes so that closeHomes does not destroy this home a second
        // time.
        homes.removeAt(0).pause().stop().destroy()
        assertEquals(before, shadowOf(s.app).boundServiceConnections)
    }
}
