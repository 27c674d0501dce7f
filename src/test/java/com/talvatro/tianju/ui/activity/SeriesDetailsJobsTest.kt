/*
 * Exercises the series details screen as user 1002, the user the assertions check, and reads both
 * the screen and the session server's state after each action. Most tests open series 2001 through
 * s.openSeries. pickFromSheet is the shared path for the episode sheet: it opens the sheet,
 * scrolls the wanted row into view so its view holder exists, then taps that row. The two sheet
 * tests then read either the next started activity or the popup that appeared. Clipboard checks
 * read the first item of the primary clip through clipboard.
 */
package com.talvatro.tianju.ui.activity

import android.content.ClipboardManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Series details, the episode sheet, the simple episode list and sharing, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SeriesDetailsJobsTest {
    private val s = ScreenSession("yeyu", "creator-1002")

    @After
    fun tearDown() = s.close()

    /**
     * primaryClip is asserted non-null, so a share step that copied nothing fails here and never
     * reaches the string comparison.
     */
    private fun clipboard() =
        (s.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun detailsShowTheSeriesAndCollectIt() {
        val activity = s.openSeries()
        assertTrue(AppDriver.texts(activity.window.decorView).containsAll(listOf("Moonlit Contract", "Sweet", "lanfeng")))
        assertEquals("1002", activity.loadedUserId)
        assertEquals("Creator's page", activity.binding.badgeView.text.toString())
        assertEquals("Follow", activity.binding.noteView.text.toString())
        activity.binding.noteView.performClick()
        AppDriver.settle()
        // The tap must reach the server, where user 1002 now has series 2001 collected, and the
        // button text must flip from Follow to Following.
        assertTrue(s.server.social.isCollected(1002, 2001))
        assertEquals("Following", activity.binding.noteView.text.toString())
    }

    @Test
    fun relatedSeriesAndTheCommentPreviewShowTheirFirstPage() {
        // Both comments are posted through the API before the screen opens, so when the tab is
        // tapped the preview's first page holds exactly these two.
        listOf("Loved the ending", "More please").forEach { s.api { publishComment(PublishCommentParam(it, "2001001", "2001")) } }
        val activity = s.openSeries()
        assertTrue(activity.likeAdapter.data.isNotEmpty())
        activity.binding.firstSwitchView.tabLayout.performClick()
        assertEquals(2, activity.commentAdapter.data.size)
    }

    private fun pickFromSheet(activity: SeriesNewDetailsActivity, position: Int) {
        activity.binding.dateView.performClick()
        AppDriver.settle(500)
        val sheet = s.find<SeriesNewDetailsEpisodeSheetPopup>(activity.window.decorView)!!
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so without
        // the scroll the !! below would throw.
        sheet.rvEpisodes.scrollToPosition(position)
        AppDriver.settle(500)
        sheet.rvEpisodes.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppDriver.settle(500)
    }

    @Test
    fun episodeSheetPlaysTheChosenEpisode() {
        val activity = s.openSeries()
        pickFromSheet(activity, 1)
        // nextStartedActivity takes the latest start intent from the shadow, and its episodeId
        // extra must equal the id of the adapter's item at position 1.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EpisodePlayerActivity::class.java.name, started.component!!.className)
        assertEquals(activity.episodeAdapter.data[1].episodeId, started.getStringExtra("episodeId"))
    }

    @Test
    fun lockedEpisodeFromTheSheetAsksToUnlock() {
        val activity = s.openSeries()
        // Tapping position 3 must open the pay dialog and start no activity for this user, so
        // nextStartedActivity stays null.
        pickFromSheet(activity, 3)
        assertNotNull(s.find<SeriesGoldPayDialog>(activity.window.decorView))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun simpleEpisodeListShowsTheEpisodes() {
        val activity = s.start(SeriesDetailsActivity::class.java) { putExtra("seriesId", "2002") }
        // The plain details screen, started with seriesId 2002, must list ten episodes in its
        // episode RecyclerView.
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.rv_series_episodes).adapter!!.itemCount)
    }

    @Test
    fun shareCopiesTheLinksAndRecordsTheShare() {
        val activity = s.openSeries()
        XPopup.Builder(activity).asCustom(SeriesSharePopup(activity, activity.episodeAdapter.data[0])).show()
        AppDriver.settle(1000)
        activity.findViewById<android.view.View>(R.id.ll_copy_r_link).performClick()
        AppDriver.settle(1000)
        // Copying the share link also records the share on the server, so user 1002's points must
        // be exactly 10 afterwards.
        assertEquals("${s.server.url}/page/share", clipboard())
        assertEquals(10L, s.server.accounts.user(1002).points)
        // The invite popup builds its link from the code it is given, so INV42 must appear as the
        // inviteCode query value.
        XPopup.Builder(activity).asCustom(AppSharePopup(activity, "INV42")).show()
        AppDriver.settle(1000)
        activity.findViewById<android.view.View>(R.id.btn_invite_copy).performClick()
        assertEquals("${s.server.url}/page/download?inviteCode=INV42", clipboard())
    }
}
