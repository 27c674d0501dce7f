/*
 * Checks MyFollowingActivity as lanfeng (user 1001), with a follow of user 1002 written straight
 * into the server's follow map. The list shows that user, the row's button unfollows them, and
 * paging stops after the single row.
 */
package com.talvatro.tianju.ui.activity

import android.widget.TextView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My following lists the followed user; the row's button unfollows them. */
@RunWith(RobolectricTestRunner::class)
class MyFollowingActivityTest {
    @Test
    fun rowButtonUnfollows() = ScreenSession().use { s ->
        s.server.accounts.follows.getOrPut(1001L) { linkedMapOf() }[1002L] = System.currentTimeMillis()
        val activity = s.start(MyFollowingActivity::class.java)
        assertTrue(s.texts(activity).contains("Ye Yu Radio"))
        val button = s.list(activity.window.decorView)!!.getChildAt(0).findViewById<TextView>(R.id.btnStatus)
        s.click(button)
        // The map entry for 1001 remains, but it no longer holds 1002.
        assertEquals(false, s.server.accounts.follows[1001L]?.containsKey(1002L))
        // After the unfollow, the button's text goes back to the follow label.
        assertEquals(activity.getString(R.string.follow), button.text.toString())
    }

    @Test
    fun listEndsOnceEveryFollowIsLoaded() = ScreenSession().use { s ->
        s.server.accounts.follows.getOrPut(1001L) { linkedMapOf() }[1002L] = System.currentTimeMillis()
        val activity = s.start(MyFollowingActivity::class.java) as MyFollowingActivity
        // With the single follow already loaded, the load-more module reports End.
        assertEquals(LoadMoreStatus.End, activity.adapter.loadMoreModule.loadMoreStatus)
        assertEquals(1, s.list(activity.window.decorView)!!.childCount)
    }
}
