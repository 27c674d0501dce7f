package app.anim

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.ui.activity.MainActivity

/** Clicks by kind: 10 is MainActivity's floating button, which brings the list back to its top. */
class ClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            10 -> ((target as MainActivity).activityMainBinding.rvList as RecyclerView).smoothScrollToPosition(0)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
