package com.talvatro.tianju.ui.activity

import app.profile.SearchFragment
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
        assertEquals(true, s.server.accounts.follows[1001L]?.containsKey(1002L))
        s.click(page.binding.followButton)
        assertEquals(false, s.server.accounts.follows[1001L]?.containsKey(1002L))
    }
}
