/*
 * Opens user 1002's page in a FragmentActivity and works on its single SearchFragment, taken from
 * the fragment manager's fragments. The follow test checks the server's follow map for user 1001
 * after each tap. The toolbar test collapses the app bar without animation and compares the colors
 * of the toolbar's ColorDrawable background before and after.
 */
package com.talvatro.tianju.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.AppDriver
import app.profile.SearchFragment
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Another user's page shows their name, and its follow button follows and unfollows them. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    @Test
    fun followButtonTogglesTheFollowOnTheServer() = ScreenSession().use { s ->
        val activity = s.start(UserInfoActivity::class.java) { putExtra("user_id", "1002") } as FragmentActivity
        assertTrue(s.texts(activity).contains("Ye Yu Radio"))
        val page = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        s.click(page.binding.followButton)
        // If follows has no entry for 1001, the safe call yields null and both checks fail, so the
        // unfollow must leave an entry for 1001 that lacks 1002.
        assertEquals(true, s.server.accounts.follows[1001L]?.containsKey(1002L))
        s.click(page.binding.followButton)
        assertEquals(false, s.server.accounts.follows[1001L]?.containsKey(1002L))
    }

    /** Opened with its header expanded, the page's toolbar is see-through; collapsed, it is solid. */
    @Test
    fun theToolbarIsSeeThroughOverTheExpandedHeader() = ScreenSession().use { s ->
        val activity = s.start(UserInfoActivity::class.java) { putExtra("user_id", "1002") } as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        assertEquals(Color.TRANSPARENT, (page.binding.toolbar.background as ColorDrawable).color)
        // Passing false for animate collapses the bar at once, so a short settle is enough before
        // the toolbar's color is read.
        page.binding.appBar.setExpanded(false, false)
        AppDriver.settle(500)
        assertEquals(ContextCompat.getColor(activity, R.color.white_eb), (page.binding.toolbar.background as ColorDrawable).color)
    }
}
