/*
 * One click listener class serves several views of BingeListFragment, choosing its action by the
 * integer type fixed at construction. Types 0, 1, 7 and 8 set the fragment's filter or type. Types
 * 2 to 5 open account list screens, and 6 reloads items. Any other value clears the filter. Each
 * click is then passed to the analytics auto-track helper.
 */
package app.profile

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.MyPurchasesActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class BingeClickListener(
    private val fragment: BingeListFragment,
    private val type: Int
) : View.OnClickListener {
    override  fun onClick(view: View) {
        // The mapping depends only on the number, so whoever builds the listener must pass the
        // code that matches the view it is attached to.
        when (type) {
            0 -> fragment.setBingeFilter("completed")
            1 -> fragment.setBingeFilter("ongoing")
            2 -> fragment.startActivity(Intent(fragment.hostContext(), MyPurchasesActivity::class.java))
            3 -> fragment.startActivity(Intent(fragment.hostContext(), MyFollowingActivity::class.java))
            4 -> fragment.startActivity(Intent(fragment.hostContext(), MyLikesActivity::class.java))
            5 -> fragment.startActivity(Intent(fragment.hostContext(), WatchHistoryActivity::class.java))
            6 -> fragment.fetchItems(true)
            7 -> fragment.setBingeType("manju")
            8 -> fragment.setBingeType("broadcast_drama")
            else -> fragment.setBingeFilter("")
        }
        // Runs after the action, for every type.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
