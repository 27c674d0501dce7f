/*
 * Shows the mine tab's page and checks that each of its entries opens the right screen.
 * openMineTab hosts the page alone in a bare activity and lets its loads finish; the creator
 * centre tests reuse it. The test seeds coins and points for account 1001 on the session's server,
 * reads the header values, then clicks each shortcut view and each labelled service entry in turn.
 * Every click is checked by popping the next started intent from the session, so clicks and pops
 * must stay paired and in the same order.
 */
package app.profile

import androidx.appcompat.app.AppCompatActivity
import app.AppDriver
import com.talvatro.tianju.ui.activity.ScreenSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The mine tab's page in a plain host (the tab pager's other pages are left out). */
fun openMineTab(): SeriesFragment {
    val tab = SeriesFragment()
    // commitNow attaches the fragment at once, so its binding exists when settle runs and when the
    // caller reads it.
    Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
    // The 2500 ms settle lets the page's server loads land before any view text is read.
    AppDriver.settle(2500)
    return tab
}

/** The user centre on the mine tab, as Lan Feng. */
@RunWith(RobolectricTestRunner::class)
class SeriesFragmentTest {

    @Test
    fun userCentreShowsCountsAndBalancesAndEachShortcutOpensItsScreen() = ScreenSession().use { s ->
        s.server.accounts.user(1001).apply { coins = 120; points = 35 }
        val tab = openMineTab()
        val b = tab.binding
        // The view names do not match their contents: balanceText holds the display name,
        // phoneText the coin count seeded as 120, and couponText the points seeded as 35.
        assertEquals(listOf("Lan Feng Studio", "120", "35"), listOf(b.balanceText, b.phoneText, b.couponText).map { it.text.toString() })
        assertTrue(AppDriver.texts(b.root).containsAll(listOf("Following", "Fans", "Likes", "Redeem code", "Contact us")))
        val opened = listOf(b.cartText, b.favoriteText, b.incomeText, b.iconTwo, b.iconThree, b.levelText, b.infoLayoutA,
            b.infoLayoutB, b.infoLayoutC, b.headerLayout, b.footerLayout, b.bottomLayout).map {
            it.performClick()
            // Each click must start a screen, or the !! fails. The class name is cut after its
            // last dot, so a name ending in .FansListActivity becomes FansListActivity.
            s.nextStarted()!!.component!!.shortClassName.substringAfterLast('.')
        }
        // The expected names line up with the clicked views by position. The first two shortcuts
        // both open FansListActivity.
        assertEquals(listOf("FansListActivity", "FansListActivity", "LikeReceivedListActivity", "SystemNotificationListActivity",
            "MySettingsActivity", "EditProfileActivity", "CoinRechargeActivity", "PointsFlowDetailActivity", "SignInGiftActivity",
            "UserInfoActivity", "CreatorCenterActivity", "ContactUsActivity"), opened)
        s.click(tab.requireActivity(), "Customer service")
        // The customer service entry hands its page through the direct_url extra, built from the
        // server's base url.
        assertEquals("${s.server.url}/page/customer_service", s.nextStarted()!!.getStringExtra("direct_url"))
        val services = listOf("Feedback", "Redeem code", "Become a creator").map {
            s.click(tab.requireActivity(), it)
            s.nextStarted()!!.component!!.shortClassName.substringAfterLast('.')
        }
        assertEquals(listOf("FeedbackActivity", "RedeemCenterActivity", "CreatorApplyActivity"), services)
    }
}
