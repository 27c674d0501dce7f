/*
 * Makes account 1002 a follower of the session's account 1001 by adding to the server's follows
 * map, which is keyed by follower and then by followed account. The fans list then opens on tab 1.
 * Of the fragments, the one whose adapter has rows is the fans tab. Tapping its first row must add
 * 1002 under 1001.
 */
package com.talvatro.tianju.ui.activity

import androidx.fragment.app.FragmentActivity
import app.profile.FansListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The fans tab lists a follower; tapping the row follows them back. */
@RunWith(RobolectricTestRunner::class)
class FansListActivityTest {
    @Test
    fun followerIsListedAndFollowedBack() = ScreenSession().use { s ->
        s.server.accounts.follows.getOrPut(1002L) { linkedMapOf() }[1001L] = System.currentTimeMillis()
        val activity = s.start(FansListActivity::class.java) { putExtra("fans_list_initial_tab", 1) }
        assertTrue(s.texts(activity).contains("Ye Yu Radio"))
        val fans = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FansListFragment>()
            .single { it.adapter.data.isNotEmpty() }
        s.click(fans.binding.recyclerView.getChildAt(0))
        assertEquals(true, s.server.accounts.follows[1001L]?.containsKey(1002L))
    }
}
