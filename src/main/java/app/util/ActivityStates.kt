package app.util

import android.app.Activity

object ActivityStates {
    /** True when there is no activity, or it is finishing or destroyed. */
    fun isUnavailable(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
