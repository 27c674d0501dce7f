package com.talvatro.tianju.ui.activity

import androidx.fragment.app.FragmentActivity
import app.AppDriver
import app.profile.FansListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The fans tab lists a follower; tapping the row follows them back. */
@RunWith(RobolectricTestRunner::class)
class FansListActivityTest {
    @Before fun setUp() {
        ProfileSession.start().accounts.follows.getOrPut(1002L) { linkedMapOf() }[1001L] = System.currentTimeMillis()
    }
    @After fun tearDown() = ProfileSession.stop()

    @Test
    fun followerIsListedAndFollowedBack() {
        val activity = ProfileSession.open(FansListActivity::class.java) { putExtra("fans_list_initial_tab", 1) }
        assertTrue(ProfileSession.texts(activity).contains("Ye Yu Radio"))
        val fans = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FansListFragment>()
            .single { it.adapter.data.isNotEmpty() }
        fans.binding.recyclerView.getChildAt(0).performClick()
        AppDriver.settle(1500)
        assertEquals(true, ProfileSession.server.accounts.follows[1001L]?.containsKey(1002L))
    }
}
