package com.talvatro.tianju.ui.activity

import app.AppDriver
import app.profile.SearchFragment
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Another user's page shows their name, and its follow button follows and unfollows them. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    @Before fun setUp() { ProfileSession.start() }
    @After fun tearDown() = ProfileSession.stop()

    @Test
    fun followButtonTogglesTheFollowOnTheServer() {
        val activity = ProfileSession.open(UserInfoActivity::class.java) { putExtra("user_id", "1002") } as FragmentActivity
        assertTrue(ProfileSession.texts(activity).contains("Ye Yu Radio"))
        val page = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        page.binding.followButton.performClick()
        AppDriver.settle(1500)
        assertEquals(true, ProfileSession.server.accounts.follows[1001L]?.containsKey(1002L))
        page.binding.followButton.performClick()
        AppDriver.settle(1500)
        assertEquals(false, ProfileSession.server.accounts.follows[1001L]?.containsKey(1002L))
    }
}
