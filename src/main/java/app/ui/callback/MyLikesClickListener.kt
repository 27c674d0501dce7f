/*
 * Routes clicks on the likes screen by kind: 0 closes it, 1 reloads with true, 2 to 4 set the
 * likes type, with 2 using an empty type, and every click is then tracked.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MyLikesClickListener(
    private val activity: MyLikesActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val host = activity
        when (kind) {
            0 -> host.finish()
            1 -> host.loadLikes(true)
            2 -> host.setLikesType("")
            3 -> host.setLikesType("manju")
            else -> host.setLikesType("broadcast_drama")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
