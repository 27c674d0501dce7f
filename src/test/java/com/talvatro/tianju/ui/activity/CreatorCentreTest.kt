/*
 * Runs the creator centre flows on the session of account 1002. dashboard first acts as 1002
 * through the API, posting a comment on series 2001 and sending a gift to it. It then logs in as
 * account 1001 and hands that token to SessionManager, so the centre opens as the series' owner
 * with that activity on record. Screens opened by clicks are only recorded as intents, so next
 * pops the newest one, starts it through AppDriver and settles before the caller reads it.
 */
package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.home.ApiClient
import app.profile.openMineTab
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.SeriesRewardParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The creator centre, opened from the mine tab's creator entry, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class CreatorCentreTest {

    /**
     * The 1500 ms settle lets the new screen's server loads land before its texts are read.
     */
    private fun next(s: ScreenSession): Activity = AppDriver.start(s.nextStarted()!!).also { AppDriver.settle(1500) }

    /** Ye Yu comments on and sends a gift to Lan Feng's first series; then Lan Feng opens the creator centre. */
    private fun dashboard(s: ScreenSession): CreatorCenterActivity {
        runBlocking {
            ApiClient.service.publishComment(PublishCommentParam("Loved the ending", "2001001", "2001"))
            // The balance is set on the server right before the gift, so the reward call has coins
            // to spend.
            s.server.accounts.user(1002).coins = 100
            ApiClient.service.rewardSeries(SeriesRewardParam(2001, 1, 1, "r1"))
            val login = ApiClient.service.login(LoginParam(username = "lanfeng", password = "creator-1001")).data
            // From this step on, the app's session carries account 1001's token, so the mine tab
            // below opens the centre as that account.
            SessionManager.onLoginSuccess(login.token, login.userId, "password", login.language, null, null)
        }
        // The footer entry leads to the centre here; with isCreator cleared, as in the first test,
        // it leads to the apply form instead.
        openMineTab().binding.footerLayout.performClick()
        return next(s) as CreatorCenterActivity
    }

    private fun dataDetail(s: ScreenSession): Activity {
        val centre = dashboard(s)
        s.click(centre, "Moonlit Contract")
        return next(s)
    }

    @Test
    fun applyFromTheMineTabThenSeeTheApplicationUnderReview() = ScreenSession("yeyu", "creator-1002").use { s ->
        s.server.accounts.user(1002).isCreator = 0
        openMineTab().binding.footerLayout.performClick()
        val form = next(s) as CreatorApplyActivity
        form.binding.etName.setText("Ye Yu")
        // firstEditText opens a dialog, and its tv_confirm picks the type; without a type, Next
        // keeps the form on step 0, as the last test shows.
        form.binding.firstEditText.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        form.binding.etQq.setText("12345")
        form.binding.etWechat.setText("yeyu")
        form.binding.etPositioning.setText("Audio dramas")
        s.click(form, "Next")
        (s.find(form.window.decorView) { it.id == R.id.et_value } as EditText).setText("https://works.example/night-bus")
        s.click(form, "Submit")
        // After Submit the form finishes. Opening the footer entry again leads to a status screen
        // that reports the pending application.
        assertTrue(form.isFinishing)
        openMineTab().binding.footerLayout.performClick()
        val status = next(s)
        assertTrue(s.texts(status).toString(), s.texts(status).contains("Application under review"))
    }

    @Test
    fun dashboardListsWorksAndRevenueByScopeAndOpensAWorksData() = ScreenSession("yeyu", "creator-1002").use { s ->
        val centre = dashboard(s)
        assertTrue(s.texts(centre).containsAll(listOf("Moonlit Contract", "Sword of the Ninth Peak")))
        s.click(centre, "Moonlit Contract")
        val detail = next(s)
        assertTrue(s.texts(detail).toString(), s.texts(detail).any { it.contains("Gifts: 10") })
        // The centre stays alive under the detail screen, so the following clicks still go to it.
        s.click(centre, "Revenue")
        s.click(centre, "Last 7 days")
        // Last 7 days is the second time scope, so the centre's selectedIndex becomes 1.
        assertEquals(1, centre.selectedIndex)
        assertTrue(s.texts(centre).contains("Ye Yu Radio sent Flower x1"))
        centre.revenueBinding.bottomBar.performClick()
        AppDriver.settle(800)
        assertTrue(s.texts(centre).contains("My series"))
    }

    @Test
    fun rewardRecordsListTheGiftByTimeScope() = ScreenSession("yeyu", "creator-1002").use { s ->
        val centre = dashboard(s)
        s.click(centre, "Revenue")
        s.click(centre, "Reward records")
        val records = next(s)
        assertTrue(s.texts(records).toString(), s.texts(records).contains("Moonlit Contract"))
        s.click(records, "Today")
        assertTrue(s.texts(records).contains("Moonlit Contract"))
    }

    @Test
    fun manageCommentsLikesAndPinsAComment() = ScreenSession("yeyu", "creator-1002").use { s ->
        val detail = dataDetail(s)
        s.click(detail, "Manage comments")
        val manage = next(s)
        // single() holds because the comment posted in dashboard is the only one on the server.
        val comment = s.server.social.comments.single()
        s.click(manage, "Loved the ending")
        // Tapping the comment's text records a like under account 1001, the account dashboard
        // signed in.
        assertTrue(comment.likes.contains(1001))
        s.click(manage, "More")
        s.click(s.find(manage.window.decorView) { it.id == R.id.action_pin }!!)
        s.click(manage, "Confirm")
        assertTrue(comment.pinnedTime.isNotEmpty())
    }

    @Test
    fun manageEpisodesListsTheSeriesEpisodes() = ScreenSession("yeyu", "creator-1002").use { s ->
        val detail = dataDetail(s)
        s.click(detail, "Manage episodes")
        val manage = next(s)
        assertTrue(s.texts(manage).toString(), s.texts(manage).containsAll(listOf("Moonlit Contract", "All (8)")))
        // The list takes the space below its header, so its rows show.
        assertTrue((s.find(manage.window.decorView) { it is RecyclerView } as RecyclerView).childCount > 0)
        s.click(manage, "Locked (0)")
        // After the Locked (0) filter the adapter holds exactly one item, so itemCount - 1 is 0.
        assertEquals(0, (s.find(manage.window.decorView) { it is RecyclerView } as RecyclerView).adapter!!.itemCount - 1)
    }

    @Test
    fun applyFormKeepsTheFirstStepUntilTheTypeIsChosen() = ScreenSession("yeyu", "creator-1002").use { s ->
        val form = s.start(CreatorApplyActivity::class.java) as CreatorApplyActivity
        form.binding.etName.setText("Ye Yu")
        s.click(form, "Next")
        // Started directly and given only a name, the form stays on step 0. The reason comes as a
        // custom toast whose toast_text view holds the apply_need_type string.
        assertEquals(0, form.step)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString()
        assertEquals(form.getString(R.string.apply_need_type), toast)
    }
}
