package activitycheck

import android.app.Activity

object ActivityChecks {
    /** True when there is no activity or it is finishing or destroyed. */
    @JvmStatic
    fun isFinishing(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed
}
